/*
 * A spinner adapter over SpinnerItem that uses only the platform's stock spinner layouts, so
 * ArrayAdapter renders each row through the item's toString.
 */
package myobfuscated;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * A spinner adapter that shows each item's name.
 */
public class ItemAdapter extends ArrayAdapter<SpinnerItem> {

    public ItemAdapter(Context context, ArrayList<SpinnerItem> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
