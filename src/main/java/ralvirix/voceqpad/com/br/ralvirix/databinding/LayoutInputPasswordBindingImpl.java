/*
 * Keeps the password step's views in step with a ValidationPasswordViewModel through a bitmask of
 * dirty flags. Setting the view model, or a change in one of its two LiveData labels, sets a flag
 * and asks for a rebind. executeBindings later takes and clears the whole mask under the lock and
 * updates only the views whose flags are in it. The button's click goes through mCallback6 to
 * _internalCallbackOnClick, which reads whatever view model is current at click time.
 */
package ralvirix.voceqpad.com.br.ralvirix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import ralvirix.voceqpad.com.br.ralvirix.BR;
import ralvirix.voceqpad.com.br.ralvirix.R;
import ralvirix.voceqpad.com.br.ralvirix.generated.callback.OnClickListener;

/**
 * Password step: the two fields write to viewModel through onEditTextWatcher(7) and (8), the
 * labels follow labelToETPassword and labelToETConfirm, and the button calls onRegisterPassword().
 */
public class LayoutInputPasswordBindingImpl extends LayoutInputPasswordBinding implements ralvirix.voceqpad.com.br.ralvirix.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts are mapped, so mapBindings fills slots only from this layout's own
     * views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Nine slots: 0 is the root, 1 to 5 the bound views in layout order, 6 to 8 views with
        // ids only.
        sIncludes = null;
        // mapBindings looks up each view's id here to put views that carry no binding tag into
        // their slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 6);
        sViewsWithIds.put(R.id.cl_password, 7);
        sViewsWithIds.put(R.id.cl_confirm, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The root and the button are held here because the base constructor receives neither of them.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatButton mboundView5;
    /**
     * A single listener object serves the button; the id 1 given to it comes back as sourceId in
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    public LayoutInputPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns an array of 9 slots, filled from the
        // binding tags and from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutInputPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed fields: 0 is labelToETConfirm and 1 is labelToETPassword.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[4]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            );
        // Clearing the tags removes the binding markers that mapBindings read, leaving the views'
        // tags free.
        this.etConfirm.setTag(null);
        this.etPassword.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (androidx.appcompat.widget.AppCompatButton) bindings[5];
        this.mboundView5.setTag(null);
        this.tvLabelEt.setTag(null);
        this.tvLabelEtConfirm.setTag(null);
        // Stores this binding on the root, so a later lookup of the binding for that view finds
        // this instance.
        setRootTag(root);
        // listeners
        mCallback6 = new OnClickListener(this, 1);
        // The first full bind is needed: the click listener is attached only under flag 3, and
        // setViewModel never sets that flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies inside every mask executeBindings checks (0xf, 0xd, 0xe and 0xc), so
                // this one flag rebinds every view.
                mDirtyFlags = 0x8L;
        }
        // Schedules executeBindings instead of running it now, so several changes made before the
        // next frame are merged into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any change until the next executeBindings clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // viewModel is the only variable accepted; any other id returns false so the caller can
        // tell it was not handled here. A value of another type throws ClassCastException.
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
        // Stored before the flag is set, so the pass the flag triggers reads the new value.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 lies inside 0xd, 0xe and 0xc, so a new view model re-reads both labels, moves
            // both LiveData registrations and swaps both text watchers, but leaves the button
            // listener as it is.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings; a slot
        // other than 0 or 1 is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLabelToETConfirm((MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelLabelToETPassword((MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLabelToETConfirm(MutableLiveData<java.lang.String> ViewModelLabelToETConfirm, int fieldId) {
        // A LiveData change reports fieldId 0, meaning the whole value; returning true tells the
        // base class a rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    // Flag 0 lies only inside 0xd, so only the confirm label is re-read and reset.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLabelToETPassword(MutableLiveData<java.lang.String> ViewModelLabelToETPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Flag 1 lies only inside 0xe, so only the password label is re-read and
                    // reset.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the mask in one locked step means a flag set during this pass is
            // kept for the next one, not lost.
            mDirtyFlags = 0;
        }
        java.lang.String viewModelLabelToETConfirmGetValue = null;
        MutableLiveData<java.lang.String> viewModelLabelToETConfirm = null;
        java.lang.String viewModelLabelToETPasswordGetValue = null;
        MutableLiveData<java.lang.String> viewModelLabelToETPassword = null;
        android.text.TextWatcher viewModelOnEditTextWatcherEtPasswordAndroidTextAttrChanged = null;
        android.text.TextWatcher viewModelOnEditTextWatcherEtConfirmAndroidTextAttrChanged = null;
        ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd covers flags 0, 2 and 3. For example, setViewModel leaves 0x4, and 0x4 & 0xd =
            // 0x4, so the confirm label is read.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.labelToETConfirm
                        viewModelLabelToETConfirm = viewModel.getLabelToETConfirm();
                    }
                    // Called even with null, so with no view model or no LiveData the old observer
                    // in slot 0 is dropped and the old LiveData no longer marks this binding.
                    updateLiveDataRegistration(0, viewModelLabelToETConfirm);


                    // A null LiveData or value leaves the text null, which setText shows as empty.
                    if (viewModelLabelToETConfirm != null) {
                        // read viewModel.labelToETConfirm.getValue()
                        viewModelLabelToETConfirmGetValue = viewModelLabelToETConfirm.getValue();
                    }
            }
            // 0xe covers flags 1, 2 and 3.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.labelToETPassword
                        viewModelLabelToETPassword = viewModel.getLabelToETPassword();
                    }
                    updateLiveDataRegistration(1, viewModelLabelToETPassword);


                    if (viewModelLabelToETPassword != null) {
                        // read viewModel.labelToETPassword.getValue()
                        viewModelLabelToETPasswordGetValue = viewModelLabelToETPassword.getValue();
                    }
            }
            // 0xc covers flags 2 and 3 only: the watchers depend on the view model alone, so a
            // label change never replaces them.
            if ((dirtyFlags & 0xcL) != 0) {

                    if (viewModel != null) {
                        // read viewModel::onEditTextWatcher(7)
                        viewModelOnEditTextWatcherEtPasswordAndroidTextAttrChanged = (((ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel) viewModel)).onEditTextWatcher(7);
                        // read viewModel::onEditTextWatcher(8)
                        viewModelOnEditTextWatcherEtConfirmAndroidTextAttrChanged = (((ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel) viewModel)).onEditTextWatcher(8);
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {

            // With no view model, both fields are passed a null watcher.
            LayoutEditTextInputSmsCodeBindingImpl.setTextWatcher(this.etConfirm, viewModelOnEditTextWatcherEtConfirmAndroidTextAttrChanged);
            LayoutEditTextInputSmsCodeBindingImpl.setTextWatcher(this.etPassword, viewModelOnEditTextWatcherEtPasswordAndroidTextAttrChanged);
        }
        // Flag 3 comes only from the initial all-ones mask or from invalidateAll, so the listener
        // is set on the first pass and after each invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {

            this.mboundView5.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLabelEt, viewModelLabelToETPasswordGetValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLabelEtConfirm, viewModelLabelToETConfirmGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        // The view model is read once into a local, so a concurrent setViewModel cannot null it
        // between the check and the call. A click with no view model does nothing, and sourceId is
        // not checked because there is one callback.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.onRegisterPassword();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.labelToETConfirm
        flag 1 (0x2L): viewModel.labelToETPassword
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
