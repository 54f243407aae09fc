/*
 * A process-wide singleton that caches the parsed places after the first successful load and
 * builds a fresh dialog of three NumberPickers on every show. The wheels share two mutable lists,
 * cities and counties. The change listeners refill these lists and the OK button reads them, so a
 * wheel's value is always an index into the current list. Preselection matches names loosely
 * through indexOf and falls back to the first entry.
 */
package com.dramevik.chat.peiliao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

/**
 * Picks a province, city and (unless hidden) county from wheels. The places come from the app's
 * asset city.json (a list of provinces, each with areaId, areaName and cities, each city with its
 * counties); without it the callback hears onAddressInitFailed.
 */
public class AddressPickHelper {

    public interface PickCallback {
        void onAddressInitFailed();

        void onAddressPicked(Province province, City city, County county);
    }

    private static final AddressPickHelper INSTANCE = new AddressPickHelper();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Stays null until a load succeeds. A failed or empty load leaves it null, so the next show
     * reads the asset again.
     */
    private List<Province> provinces;
    /**
     * Because the helper is a singleton, both hide settings carry over to every later show until
     * they are changed.
     */
    private boolean hideProvince;
    private boolean hideCounty;

    public static AddressPickHelper getInstance() {
        return INSTANCE;
    }

    /**
     * With the province hidden, only cities of the preselected province are offered.
     */
    public void setHideProvince(boolean hide) {
        hideProvince = hide;
    }

    /**
     * With the county hidden, the pick reports a null county.
     */
    public void setHideCounty(boolean hide) {
        hideCounty = hide;
    }

    /**
     * Loads the places (once, off the main thread) and opens the wheels on the named place.
     */
    public void show(final Activity activity, final String province, final String city, final String county,
                     final PickCallback callback) {
        // With the places cached, the dialog opens at once on the calling thread, which must
        // therefore be the main thread.
        if (provinces != null) {
            open(activity, province, city, county, callback);
            return;
        }
        final Context app = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Province> loaded = load(app);
                // The result is handed back to the main thread, because the cache, the dialog and
                // the callback are all touched there.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The failure callback runs even if the activity is already finishing.
                        if (loaded == null || loaded.isEmpty()) {
                            callback.onAddressInitFailed();
                            return;
                        }
                        // The places are kept even when the activity is gone, so a later show
                        // skips the load; only the dialog is skipped here.
                        provinces = loaded;
                        if (!activity.isFinishing()) {
                            open(activity, province, city, county, callback);
                        }
                    }
                });
            }
        }, "address-load").start();
    }

    private static List<Province> load(Context context) {
        // The reader is closed by try-with-resources. Any exception, including a missing asset or
        // malformed JSON, yields null and so onAddressInitFailed.
        try (Reader reader = new InputStreamReader(context.getAssets().open("city.json"), "UTF-8")) {
            // A TypeToken carries the generic list type, because Gson cannot see it through
            // erasure.
            return new Gson().fromJson(reader, new TypeToken<ArrayList<Province>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    private void open(Activity activity, String province, String city, String county, final PickCallback callback) {
        final NumberPicker provinceWheel = new NumberPicker(activity);
        final NumberPicker cityWheel = new NumberPicker(activity);
        final NumberPicker countyWheel = new NumberPicker(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.HORIZONTAL);
        // Each wheel gets weight 1 with zero width, so the three share the row equally. Wrapping
        // is off, so scrolling stops at the ends. FOCUS_BLOCK_DESCENDANTS keeps the keyboard from
        // editing the shown text.
        for (NumberPicker wheel : new NumberPicker[]{provinceWheel, cityWheel, countyWheel}) {
            wheel.setWrapSelectorWheel(false);
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            root.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // A hidden province wheel still holds its value p, so OK resolves to the preselected
        // province.
        provinceWheel.setVisibility(hideProvince ? View.GONE : View.VISIBLE);
        countyWheel.setVisibility(hideCounty ? View.GONE : View.VISIBLE);

        // An unknown or null name gives -1, which is clamped to 0, the first province. The list is
        // never empty here, because show rejects an empty load.
        int p = Math.max(0, indexOf(provinces, province));
        fill(provinceWheel, names(provinces), p);
        // These lists are cleared and refilled but never replaced, because the listeners and the
        // OK handler below hold these same references.
        final List<City> cities = new ArrayList<>();
        final List<County> counties = new ArrayList<>();
        // addAll throws on null, so every province in city.json needs a cities list, even an empty
        // one.
        cities.addAll(provinces.get(p).getCities());
        int c = Math.max(0, indexOf(cities, city));
        fill(cityWheel, names(cities), c);
        // A province without cities leaves counties empty, and c is then 0.
        if (!cities.isEmpty()) {
            counties.addAll(cities.get(c).getCounties());
        }
        fill(countyWheel, names(counties), Math.max(0, indexOf(counties, county)));

        // Changing the province resets the city and county wheels to their first entries, not to
        // the preselected names.
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                cities.clear();
                cities.addAll(provinces.get(newVal).getCities());
                fill(cityWheel, names(cities), 0);
                counties.clear();
                if (!cities.isEmpty()) {
                    counties.addAll(cities.get(0).getCounties());
                }
                fill(countyWheel, names(counties), 0);
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                counties.clear();
                // With no cities, the wheel still shows one blank row at value 0, so this bound
                // check stops get from failing.
                if (newVal < cities.size()) {
                    counties.addAll(cities.get(newVal).getCounties());
                }
                fill(countyWheel, names(counties), 0);
            }
        });

        new AlertDialog.Builder(activity)
                .setView(root)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no cities there is nothing to report, so OK closes the dialog
                        // without any callback.
                        if (cities.isEmpty()) {
                            return;
                        }
                        Province pickedProvince = provinces.get(provinceWheel.getValue());
                        City pickedCity = cities.get(cityWheel.getValue());
                        // A hidden county or an empty county list both report null.
                        County pickedCounty = hideCounty || counties.isEmpty() ? null : counties.get(countyWheel.getValue());
                        callback.onAddressPicked(pickedProvince, pickedCity, pickedCounty);
                    }
                })
                .show();
    }

    /**
     * The old labels are cleared before the range changes, so the old array never mismatches the
     * new range while the range is set.
     */
    private static void fill(NumberPicker wheel, String[] names, int selected) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // An empty list still gets range 0..0 and one blank label. Five names give range 0..4.
        wheel.setMaxValue(Math.max(0, names.length - 1));
        wheel.setDisplayedValues(names.length == 0 ? new String[]{""} : names);
        // An out-of-range selection is clamped to the last entry: 7 with three names selects 2.
        wheel.setValue(Math.min(selected, Math.max(0, names.length - 1)));
    }

    /**
     * Names come out in list order, so wheel value i always labels list element i.
     */
    private static String[] names(List<? extends Area> areas) {
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.get(i).getAreaName();
        }
        return names;
    }

    /**
     * Names match if they are equal or if either one starts with the other, and the first match in
     * list order wins. For example, "Hubei" matches an entry "Hubei Province", and "Hubei
     * Province" matches an entry "Hubei". A short name can therefore match an earlier entry that
     * only shares its start.
     */
    private static int indexOf(List<? extends Area> areas, String name) {
        if (name == null) {
            return -1;
        }
        for (int i = 0; i < areas.size(); i++) {
            String n = areas.get(i).getAreaName();
            if (n != null && (n.equals(name) || n.startsWith(name) || name.startsWith(n))) {
                return i;
            }
        }
        return -1;
    }
}
