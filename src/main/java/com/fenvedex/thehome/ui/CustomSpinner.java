package com.fenvedex.thehome.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner that also reports a selection of the item already selected. A plain Spinner stays
 * silent then, so choosing "date" or "alert type" again could not reopen its dialog. The repeat
 * is reported at once, on the caller's thread; a change of item is reported by Spinner as usual.
 * Before the first layout nothing is reported here, since the layout reports the selection.
 */
public class CustomSpinner extends AppCompatSpinner
{
    public CustomSpinner(Context context)
    {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelection(int position)
    {
        boolean isSameItem = position == getSelectedItemPosition();
        super.setSelection(position);
        _notifyReselection(isSameItem, position);
    }

    @Override
    public void setSelection(int position, boolean animate)
    {
        boolean isSameItem = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        _notifyReselection(isSameItem, position);
    }

    private void _notifyReselection(boolean isSameItem, int position)
    {
        if (isSameItem && isLaidOut() && getOnItemSelectedListener() != null)
        {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getItemIdAtPosition(position));
        }
    }
}
