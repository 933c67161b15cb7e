package com.youzan.retail.ui.dialog;

import android.support.v4.app.FragmentActivity;

import com.youzan.retail.ui.dialog.utils.CommonDialog;
import com.youzan.retail.ui.dialog.utils.YzBaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

/** Dialogs that cannot be shown leave no trace in the shared list of active dialogs. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void aDialogOnADestroyedActivityIsNotKeptActive() {
        FragmentActivity gone = Robolectric.buildActivity(FragmentActivity.class).setup().destroy().get();
        CommonDialog dialog = CommonDialog.Builder.create(gone, "title", "message", "ok");
        assertFalse(dialog.getShown());
        assertFalse(YzBaseDialog.Companion.getActiveDialogs().contains(dialog));
    }
}
