/*
 * Holds a reply made of an int code, a message and a nested data tree, and lets the whole tree
 * travel through an Android Parcel. AchievementModel writes its own fields and then asks DataBean
 * to write itself, which in turn delegates to VipHonorBean and MedalsItemsBean, the latter writing
 * a typed list of ItemsBean. Each level's Parcel constructor reads exactly what its writeToParcel
 * wrote, in the same order and with the same types, so the two must be changed together. Every
 * class here is rebuilt from a Parcel through its CREATOR, and the only constructors shown take a
 * Parcel.
 */
package com.dramevik.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AchievementModel implements Parcelable {

    private int code;
    private String message;
    private DataBean data;

    /**
     * Rebuilds an instance from a Parcel positioned at its start: code, then message, then data,
     * mirroring writeToParcel; swapping two reads would hand later values to the wrong fields or
     * break the read.
     */
    protected AchievementModel(Parcel in) {
        code = in.readInt();
        message = in.readString();
        // DataBean's class loader lets the framework find DataBean's CREATOR from the class name
        // stored ahead of the data; a null data written earlier comes back as null.
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Factory the Parcelable mechanism looks up by the name CREATOR to rebuild instances and
     * allocate typed arrays; it must stay public static final under this name.
     */
    public static final Creator<AchievementModel> CREATOR = new Creator<AchievementModel>() {
        @Override
        public AchievementModel createFromParcel(Parcel in) {
            return new AchievementModel(in);
        }

        @Override
        public AchievementModel[] newArray(int size) {
            return new AchievementModel[size];
        }
    };

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Returns 0 because none of the fields carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes code, message and data in the order the Parcel constructor reads them; flags are
     * forwarded so nested writes see the same write context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        // writeParcelable records the object's class name before its contents, which is why the
        // reading side needs a class loader.
        dest.writeParcelable(data, flags);
    }

    /**
     * Payload of the reply: a vipHonor object, an object of medal items and the string onuse; it
     * is parceled by delegation, each nested bean writing its own contents.
     */
    public static class DataBean implements Parcelable {

        private VipHonorBean vipHonor;
        private MedalsItemsBean medalsItems;
        private String onuse;

        /**
         * Reads vipHonor, then medalsItems, then onuse, matching writeToParcel below; each nested
         * read uses that bean's class loader to locate its CREATOR.
         */
        protected DataBean(Parcel in) {
            vipHonor = in.readParcelable(VipHonorBean.class.getClassLoader());
            medalsItems = in.readParcelable(MedalsItemsBean.class.getClassLoader());
            onuse = in.readString();
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public VipHonorBean getVipHonor() {
            return vipHonor;
        }

        public void setVipHonor(VipHonorBean vipHonor) {
            this.vipHonor = vipHonor;
        }

        public MedalsItemsBean getMedalsItems() {
            return medalsItems;
        }

        public void setMedalsItems(MedalsItemsBean medalsItems) {
            this.medalsItems = medalsItems;
        }

        public String getOnuse() {
            return onuse;
        }

        public void setOnuse(String onuse) {
            this.onuse = onuse;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Same three fields in the same order as the constructor reads them; a null nested bean is
         * written as a null marker and read back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(vipHonor, flags);
            dest.writeParcelable(medalsItems, flags);
            dest.writeString(onuse);
        }

        /**
         * Flat bean of eight strings and two ints; its read and write sequences interleave types
         * (two strings, two ints, six strings), so a new field must be inserted at the same
         * position in both.
         */
        public static class VipHonorBean implements Parcelable {

            private String level;
            private String honor;
            /**
             * quarterly_price and base_recharge are primitive ints, so an unset value is 0 rather
             * than null and is parceled as 0.
             */
            private int quarterly_price;
            private int base_recharge;
            private String img;
            private String onimg;
            private String expire_time;
            private String keep;
            private String next;
            private String field;

            /**
             * Reads the ten fields in declaration order; writeToParcel writes them in that same
             * order.
             */
            protected VipHonorBean(Parcel in) {
                level = in.readString();
                honor = in.readString();
                quarterly_price = in.readInt();
                base_recharge = in.readInt();
                img = in.readString();
                onimg = in.readString();
                expire_time = in.readString();
                keep = in.readString();
                next = in.readString();
                field = in.readString();
            }

            public static final Creator<VipHonorBean> CREATOR = new Creator<VipHonorBean>() {
                @Override
                public VipHonorBean createFromParcel(Parcel in) {
                    return new VipHonorBean(in);
                }

                @Override
                public VipHonorBean[] newArray(int size) {
                    return new VipHonorBean[size];
                }
            };

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getHonor() {
                return honor;
            }

            public void setHonor(String honor) {
                this.honor = honor;
            }

            public int getQuarterly_price() {
                return quarterly_price;
            }

            public void setQuarterly_price(int quarterly_price) {
                this.quarterly_price = quarterly_price;
            }

            public int getBase_recharge() {
                return base_recharge;
            }

            public void setBase_recharge(int base_recharge) {
                this.base_recharge = base_recharge;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getOnimg() {
                return onimg;
            }

            public void setOnimg(String onimg) {
                this.onimg = onimg;
            }

            public String getExpire_time() {
                return expire_time;
            }

            public void setExpire_time(String expire_time) {
                this.expire_time = expire_time;
            }

            public String getKeep() {
                return keep;
            }

            public void setKeep(String keep) {
                this.keep = keep;
            }

            public String getNext() {
                return next;
            }

            public void setNext(String next) {
                this.next = next;
            }

            public String getField() {
                return field;
            }

            public void setField(String field) {
                this.field = field;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(level);
                dest.writeString(honor);
                dest.writeInt(quarterly_price);
                dest.writeInt(base_recharge);
                dest.writeString(img);
                dest.writeString(onimg);
                dest.writeString(expire_time);
                dest.writeString(keep);
                dest.writeString(next);
                dest.writeString(field);
            }
        }

        /**
         * Wraps a list of ItemsBean that is parceled as a typed list, so the reader must supply
         * ItemsBean.CREATOR to rebuild the elements.
         */
        public static class MedalsItemsBean implements Parcelable {
            private List<ItemsBean> items;

            protected MedalsItemsBean(Parcel in) {
                // Reads the element count written by writeTypedList and rebuilds each element with
                // ItemsBean.CREATOR; a null list comes back as null, and an empty one as an empty
                // ArrayList.
                items = in.createTypedArrayList(ItemsBean.CREATOR);
            }

            public static final Creator<MedalsItemsBean> CREATOR = new Creator<MedalsItemsBean>() {
                @Override
                public MedalsItemsBean createFromParcel(Parcel in) {
                    return new MedalsItemsBean(in);
                }

                @Override
                public MedalsItemsBean[] newArray(int size) {
                    return new MedalsItemsBean[size];
                }
            };

            public List<ItemsBean> getItems() {
                return items;
            }

            public void setItems(List<ItemsBean> items) {
                this.items = items;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // writeTypedList writes the count and then each element's contents without its
                // class name, which is why the reader must pass the exact CREATOR rather than a
                // class loader.
                dest.writeTypedList(items);
            }

            /**
             * One medal entry made only of seven strings; any of them may be null, since Parcel
             * string writes and reads accept null.
             */
            public static class ItemsBean implements Parcelable {

                private String img;
                private String onimg;
                private String process;
                private String medals;
                private String desctxt;
                private String category;
                private String field;

                /**
                 * Reads img, onimg, process, medals, desctxt, category and field, the exact
                 * sequence used by writeToParcel.
                 */
                protected ItemsBean(Parcel in) {
                    img = in.readString();
                    onimg = in.readString();
                    process = in.readString();
                    medals = in.readString();
                    desctxt = in.readString();
                    category = in.readString();
                    field = in.readString();
                }

                public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
                    @Override
                    public ItemsBean createFromParcel(Parcel in) {
                        return new ItemsBean(in);
                    }

                    @Override
                    public ItemsBean[] newArray(int size) {
                        return new ItemsBean[size];
                    }
                };

                public String getImg() {
                    return img;
                }

                public void setImg(String img) {
                    this.img = img;
                }

                public String getOnimg() {
                    return onimg;
                }

                public void setOnimg(String onimg) {
                    this.onimg = onimg;
                }

                public String getProcess() {
                    return process;
                }

                public void setProcess(String process) {
                    this.process = process;
                }

                public String getMedals() {
                    return medals;
                }

                public void setMedals(String medals) {
                    this.medals = medals;
                }

                public String getDesctxt() {
                    return desctxt;
                }

                public void setDesctxt(String desctxt) {
                    this.desctxt = desctxt;
                }

                public String getCategory() {
                    return category;
                }

                public void setCategory(String category) {
                    this.category = category;
                }

                public String getField() {
                    return field;
                }

                public void setField(String field) {
                    this.field = field;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Keep this sequence identical to the constructor above; adding a field means
                 * adding a write here and a read there at the same position.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(img);
                    dest.writeString(onimg);
                    dest.writeString(process);
                    dest.writeString(medals);
                    dest.writeString(desctxt);
                    dest.writeString(category);
                    dest.writeString(field);
                }
            }
        }
    }
}
