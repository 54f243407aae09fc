#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  1. copies src/main/java and stubs/ into target/build-src, less the files named in
#     build/not-yet-built.txt (the files that do not compile yet);
#  2. unpacks the AARs that maven-dependency-plugin copied: their jars go into
#     target/classes (main) or target/test-classes (test only), their res and manifests
#     stay under target/aar/ for aapt;
#  3. runs Debian's aapt to make R for the app and every AAR package, and the resource apk
#     that Robolectric reads (target/chat.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/build-src" "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/build-src" "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

skip=$(mktemp)
grep -v '^\s*#' build/not-yet-built.txt | sed '/^\s*$/d' | sort -u > "$skip" || true
for root in src/main/java stubs; do
  [ -d "$root" ] || continue
  (cd "$root" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') | sort |
    while read -r f; do
      grep -qxF "$root/$f" "$skip" && continue
      mkdir -p "$T/build-src/$(dirname "$f")"
      cp "$root/$f" "$T/build-src/$f"
    done
done
rm -f "$skip"

res_args=() pkgs=(com.sobot.chat com.dounai.video com.galmeto.update com.faceunity.faceunitylibrary com.quararen.imagepicker)
unpack() { # $1 = folder of AARs, $2 = where their jars go, $3 = folder of AARs to leave to the other step
  [ -d "$1" ] || return 0
  find "$1" -name '*.aar' | sort | while read -r aar; do
    rel=${aar#$1/}
    [ -n "$3" ] && [ -f "$3/$rel" ] && continue
    d="$T/aar/${rel%.aar}"
    mkdir -p "$d"
    unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -qo "$j" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; }
    done
    true
  done
}
unpack "$T/aar-main" "$T/classes" ""
unpack "$T/aar-test" "$T/test-classes" "$T/aar-main"

while read -r m; do
  d=$(dirname "$m")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
done < <(find "$T/aar" -name AndroidManifest.xml | sort)

extra=$(printf '%s\n' "${pkgs[@]}" | sed '/^$/d' | grep -vx com.dramevik.chat | sort -u | paste -sd:)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/chat.ap_"
