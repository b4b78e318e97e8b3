/*
 * Wraps a list of ModelDOSymbol objects so it can travel between Android components as a
 * Parcelable. writeToParcel writes the list, and CREATOR rebuilds the wrapper through the Parcel
 * constructor, which reads the entries back into a fresh ArrayList in the same order.
 */
package pl.briravex.app;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ModelParcelSymbol implements Parcelable {

    private List<ModelDOSymbol> DOSymbols;

    public static final Parcelable.Creator<ModelParcelSymbol> CREATOR = new Parcelable.Creator<ModelParcelSymbol>() {

        @Override
        public ModelParcelSymbol createFromParcel(Parcel in) {
            return new ModelParcelSymbol(in);
        }

        @Override
        public ModelParcelSymbol[] newArray(int size) {
            return new ModelParcelSymbol[size];
        }
    };

    public ModelParcelSymbol(Parcel in) {
        DOSymbols = new ArrayList<>();
        in.readList(DOSymbols, null);
    }

    public ModelParcelSymbol(List<ModelDOSymbol> DOSymbols) {
        this.DOSymbols = DOSymbols;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parcel.writeList writes each element through writeValue, so every ModelDOSymbol goes
        // through Java serialization because it implements Serializable.
        out.writeList(this.DOSymbols);
    }
}
