/*
 * Attaches a text watcher from the view model to each of the six code fields. Nothing is observed
 * here, so only setViewModel (bit 0x1) and invalidateAll (bit 0x2) trigger work. executeBindings
 * asks the model for onEditTextWatcher(n) for n from 1 to 6 and installs each result on etNumberN
 * through setTextWatcher, which swaps out the watcher from the previous pass. With a null model
 * every watcher is null, and the fields are left with no watcher from this binding.
 */
package ralvirix.voceqpad.com.br.ralvirix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ralvirix.voceqpad.com.br.ralvirix.BR;

public class LayoutEditTextInputSmsCodeBindingImpl extends LayoutEditTextInputSmsCodeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No includes and no id-only views: all seven views are located by binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutEditTextInputSmsCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0 and the six edit texts at 1 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutEditTextInputSmsCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatEditText) bindings[1]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[3]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[4]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[5]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[6]
            );
        this.etNumber1.setTag(null);
        this.etNumber2.setTag(null);
        this.etNumber3.setTag(null);
        this.etNumber4.setTag(null);
        this.etNumber5.setTag(null);
        this.etNumber6.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the full-rebind bit is set; 0x2 lies inside the 0x3 mask, so the next pass
                // reinstalls all six watchers.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 also falls inside the 0x3 mask, so replacing the model replaces every
            // field's watcher and removes the previous model's watchers.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and zeroed under the lock, so a setViewModel call made during
            // this pass schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.text.TextWatcher viewModelOnEditTextWatcherEtNumber1AndroidTextAttrChanged = null;
        android.text.TextWatcher viewModelOnEditTextWatcherEtNumber3AndroidTextAttrChanged = null;
        android.text.TextWatcher viewModelOnEditTextWatcherEtNumber6AndroidTextAttrChanged = null;
        android.text.TextWatcher viewModelOnEditTextWatcherEtNumber2AndroidTextAttrChanged = null;
        android.text.TextWatcher viewModelOnEditTextWatcherEtNumber4AndroidTextAttrChanged = null;
        android.text.TextWatcher viewModelOnEditTextWatcherEtNumber5AndroidTextAttrChanged = null;
        ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x3L) != 0) {



                // The watchers are requested in the order 1, 3, 6, 2, 4, 5, not in numeric order.
                // Each call passes the field's position.
                if (viewModel != null) {
                    // read viewModel::onEditTextWatcher(1)
                    viewModelOnEditTextWatcherEtNumber1AndroidTextAttrChanged = (((ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel) viewModel)).onEditTextWatcher(1);
                    // read viewModel::onEditTextWatcher(3)
                    viewModelOnEditTextWatcherEtNumber3AndroidTextAttrChanged = (((ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel) viewModel)).onEditTextWatcher(3);
                    // read viewModel::onEditTextWatcher(6)
                    viewModelOnEditTextWatcherEtNumber6AndroidTextAttrChanged = (((ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel) viewModel)).onEditTextWatcher(6);
                    // read viewModel::onEditTextWatcher(2)
                    viewModelOnEditTextWatcherEtNumber2AndroidTextAttrChanged = (((ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel) viewModel)).onEditTextWatcher(2);
                    // read viewModel::onEditTextWatcher(4)
                    viewModelOnEditTextWatcherEtNumber4AndroidTextAttrChanged = (((ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel) viewModel)).onEditTextWatcher(4);
                    // read viewModel::onEditTextWatcher(5)
                    viewModelOnEditTextWatcherEtNumber5AndroidTextAttrChanged = (((ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel) viewModel)).onEditTextWatcher(5);
                }
        }
        // Example: after setViewModel, dirtyFlags is 0x1, and 0x1 & 0x3 = 0x1, so each etNumberN
        // gets the watcher created for position N.
        if ((dirtyFlags & 0x3L) != 0) {

            setTextWatcher(this.etNumber1, viewModelOnEditTextWatcherEtNumber1AndroidTextAttrChanged);
            setTextWatcher(this.etNumber2, viewModelOnEditTextWatcherEtNumber2AndroidTextAttrChanged);
            setTextWatcher(this.etNumber3, viewModelOnEditTextWatcherEtNumber3AndroidTextAttrChanged);
            setTextWatcher(this.etNumber4, viewModelOnEditTextWatcherEtNumber4AndroidTextAttrChanged);
            setTextWatcher(this.etNumber5, viewModelOnEditTextWatcherEtNumber5AndroidTextAttrChanged);
            setTextWatcher(this.etNumber6, viewModelOnEditTextWatcherEtNumber6AndroidTextAttrChanged);
        }
    }

    /**
     * Replaces the watcher this binding gave the view before, so a rebind neither piles watchers up
     * nor adds a null one (a pass with no view model only removes the old watcher).
     */
    static void setTextWatcher(android.widget.TextView view, @Nullable android.text.TextWatcher watcher) {
        // trackListener stores the new watcher in the view's tags under the textWatcher id and
        // returns the watcher stored before, which is null on the first pass.
        android.text.TextWatcher old = androidx.databinding.adapters.ListenerUtil.trackListener(view, watcher, ralvirix.voceqpad.com.br.ralvirix.R.id.textWatcher);
        if (old != null) view.removeTextChangedListener(old);
        if (watcher != null) view.addTextChangedListener(watcher);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to handle.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
