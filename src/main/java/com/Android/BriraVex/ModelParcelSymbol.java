/*
 * Wraps a list of ModelDOSymbol objects so it can pass through an Android Parcel. writeToParcel
 * writes the list, and the Parcel constructor, reached through CREATOR, reads it back into a new
 * ArrayList. Because ModelDOSymbol is Serializable, each element travels through Java
 * serialization.
 */
package com.Android.BriraVex;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ModelParcelSymbol implements Parcelable {

    private List<ModelDOSymbol> DOSymbols;
	
	@Override 
    public int describeContents() { 
        return 0; 
    } 

	@Override
    public void writeToParcel( Parcel dest, int flags ) {
		// The only data written; the Parcel constructor must read exactly this list back in the
		// same order.
		dest.writeList( DOSymbols );
    }

	public static final Parcelable.Creator<ModelParcelSymbol> CREATOR
            = new Parcelable.Creator<ModelParcelSymbol>() {
	        public ModelParcelSymbol createFromParcel( Parcel in ) {
	            return new ModelParcelSymbol( in );
	        }
	
	        public ModelParcelSymbol[] newArray( int size ) {
	            return new ModelParcelSymbol[size];
	        }
    };
    
	public ModelParcelSymbol( Parcel in ) {
		DOSymbols = new ArrayList<ModelDOSymbol>(); 
		// readList appends into the freshly created list; a null class loader means the default
		// loader resolves the element class.
		in.readList( DOSymbols, null );
	}
    
    public ModelParcelSymbol( List<ModelDOSymbol> _DOSymbols ) {
    	// Keeps the caller's list reference, so later changes to that list show up when the object
    	// is written.
    	DOSymbols = _DOSymbols;
    }
    
}
