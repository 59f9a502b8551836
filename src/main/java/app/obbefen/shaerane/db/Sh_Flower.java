/*
 * Holds one row of the "main" table as mutable fields, filled by DBAdapter through its setters. It
 * implements Parcelable so it can travel in a Bundle or Intent. writeToParcel and the Parcel
 * constructor must handle the ten fields in the same order.
 */
package app.obbefen.shaerane.db;

import android.os.Parcel;
import android.os.Parcelable;

public class Sh_Flower implements Parcelable {

    /**
     * Matches the table's primary key.
     */
    public int id;
    public String title;
    public String content;
    public String subject;
    public String imagePath;
    /**
     * fav and pay hold the table's integer columns, which default to 0 there.
     */
    public int fav;
    public int pay;
    public String more;
    public String more2;
    public String more3;

    /**
     * Used by DBAdapter before it calls the setters. Strings stay null and ints stay 0 until set.
     */
    public Sh_Flower() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public String getMore2() {
        return more2;
    }

    public int getPay() {
        return pay;
    }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public int getFav() {
            return fav;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written to the parcel.
            return 0;
        }

        @Override
        public String toString() {
            // May return null when no title was set.
            return this.title;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes id, title, content, subject, imagePath, fav, pay, more, more2, more3. A new
            // field must be added at the same spot here and in the Parcel constructor.
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(subject);
            dest.writeString(imagePath);
            dest.writeInt(fav);
            dest.writeInt(pay);
            dest.writeString(more);
            dest.writeString(more2);
            dest.writeString(more3);

        }

        /**
         * Required by Parcelable. It rebuilds an object through the Parcel constructor, and
         * newArray supplies typed arrays.
         */
        public static final Parcelable.Creator<Sh_Flower> CREATOR = new Parcelable.Creator<Sh_Flower>() {
            @Override
            public Sh_Flower createFromParcel(Parcel in) {
                return new Sh_Flower(in);
            }

            @Override
            public Sh_Flower[] newArray(int size) {
                return new Sh_Flower[size];
            }
        };

        public Sh_Flower(Parcel source){
            // Reads the fields in exactly the order writeToParcel wrote them. Any mismatch assigns
            // values to the wrong fields.
            this.id = source.readInt();
            this.title = source.readString();
            this.content = source.readString();
            this.subject = source.readString();
            this.imagePath = source.readString();
            this.fav = source.readInt();
            this.pay = source.readInt();
            this.more = source.readString();
            this.more2 = source.readString();
            this.more3 = source.readString();

        }

    public String getContent() {
        return content;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public void setMore2(String more2) {
        this.more2 = more2;
    }

    public void setMore3(String more3) {
        this.more3 = more3;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
