/*
 * Forwards a click on a grid menu item to that item's menu listener as the item's id; with no
 * listener set the click is only logged.
 */
package com.melletro.videokit;

import android.view.View;

import com.melletro.dialogs.AndroVidLog;

final class GridMenuItemClickListener
    implements View.OnClickListener
{
    final GridMenuItem item;

    GridMenuItemClickListener(final GridMenuItem gridmenuitem)
    {
        item = gridmenuitem;
    }

    @Override
    public final void onClick(View view)
    {
       AndroVidLog.debug("GridMenuItem.onClick");

        if ( item.menuListener != null )
        {
            item.menuListener.onItemSelected( item.menuData.id );
        }
    }
}
