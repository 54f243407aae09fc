/*
 * Base for layout-driven dialogs. A subclass supplies a layout id and init(), and may override
 * createViewModelAndObserveLiveData, which onViewCreated always runs before init. Gravity and the
 * listener are plain fields set before showing; onStart applies the gravity to the window, and
 * onDismiss reports to the listener.
 */
package com.quararen.idialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.quararen.idialog.gravity.GravityEnum;

/**
 * Dialog fragment that inflates getViewLayoutId() and then calls init(). Gravity and
 * cancelability may be set from the subclass's constructor.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Null until applyGravityStyle is called; the window then keeps its theme's gravity.
     */
    private GravityEnum gravity;
    /**
     * Optional. This class calls only its onDismiss; the click hooks are there for subclasses to
     * call.
     */
    private BaseDialogListener defaultListener;

    /**
     * Hooks for whoever shows the dialog; each method does nothing unless overridden.
     */
    public interface BaseDialogListener {
        default void onDialogPositiveClick(DialogFragment dialog, Object any) {
        }

        default void onDialogNegativeClick(DialogFragment dialog, Object any) {
        }

        default void onDismiss(DialogFragment dialog, Object any) {
        }
    }

    protected abstract int getViewLayoutId();

    protected abstract void init();

    /**
     * Empty by default. It runs on every view creation, before init.
     */
    protected void createViewModelAndObserveLiveData() {
    }

    /**
     * Only stored here; it takes effect at the next onStart.
     */
    public void applyGravityStyle(GravityEnum gravity) {
        this.gravity = gravity;
    }

    public void applyCancelable(boolean cancelable) {
        // Goes straight to DialogFragment's cancelable flag, which governs cancelling by back
        // press and by outside touch.
        setCancelable(cancelable);
    }

    public BaseDialogListener getMDefaultListener() {
        return defaultListener;
    }

    public void setMDefaultListener(BaseDialogListener listener) {
        this.defaultListener = listener;
    }

    public void show(FragmentManager manager) {
        // Uses the class name as the tag, so each subclass gets its own tag.
        show(manager, getClass().getName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment adds the view itself; container only
        // supplies layout params.
        return inflater.inflate(getViewLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hook runs first, so whatever it sets up already exists when init runs.
        createViewModelAndObserveLiveData();
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (gravity != null) window.setGravity(gravity.getGravity());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The DialogInterface goes in the Object slot, so the listener receives both the fragment
        // and its dialog.
        if (defaultListener != null) defaultListener.onDismiss(this, dialog);
    }
}
