/*
 * Stands in for the maker's branding library, which tells which brand (publisher) a dictionary
 * entry belongs to. This build carries one brand: the application's own label.
 */
package com.paragon.brending;

import android.content.Context;

import com.evrivo.core.WordItem;

public class BrandSpecs {
    private static BrandSpecs instance = new BrandSpecs();
    private String brand = "";

    public static void init(Context context) {
        instance.brand = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static BrandSpecs getInstance() {
        return instance;
    }

    /**
     * The brand the item's dictionary belongs to.
     */
    public String getBrandInfo(WordItem item) {
        return brand;
    }
}
