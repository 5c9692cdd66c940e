/*
 * Resolves this app's data-binding layouts in both directions. getDataBinder turns an R.layout id
 * into a small internal id through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag and
 * builds the matching BindingImpl. getLayoutId turns a tag back into an R.layout id through
 * InnerLayoutIdLookup, and convertBrIdToString names BR ids through InnerBrLookup. The three
 * tables and the switch must list the same seven layouts and tag strings, or a lookup that
 * succeeds on one side fails on the other.
 */
package ralvirix.voceqpad.com.br.ralvirix;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import ralvirix.voceqpad.com.br.ralvirix.databinding.ActivityPaymentPixBindingImpl;
import ralvirix.voceqpad.com.br.ralvirix.databinding.DialogPaymentPixBindingImpl;
import ralvirix.voceqpad.com.br.ralvirix.databinding.DialogValidationPasswordBindingImpl;
import ralvirix.voceqpad.com.br.ralvirix.databinding.LayoutEditTextInputPasswordBindingImpl;
import ralvirix.voceqpad.com.br.ralvirix.databinding.LayoutEditTextInputSmsCodeBindingImpl;
import ralvirix.voceqpad.com.br.ralvirix.databinding.LayoutInputPasswordBindingImpl;
import ralvirix.voceqpad.com.br.ralvirix.databinding.LayoutInputSmsCodeBindingImpl;

/**
 * Maps each data-binding layout to its binding class. The layout's root must carry the tag
 * "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids start at 1 because SparseIntArray.get returns 0 for a missing key. The
   * localizedLayoutId > 0 check relies on 0 meaning the layout is not one of these seven.
   */
  private static final int LAYOUT_ACTIVITYPAYMENTPIX = 1;

  private static final int LAYOUT_DIALOGPAYMENTPIX = 2;

  private static final int LAYOUT_DIALOGVALIDATIONPASSWORD = 3;

  private static final int LAYOUT_LAYOUTEDITTEXTINPUTPASSWORD = 4;

  private static final int LAYOUT_LAYOUTEDITTEXTINPUTSMSCODE = 5;

  private static final int LAYOUT_LAYOUTINPUTPASSWORD = 6;

  private static final int LAYOUT_LAYOUTINPUTSMSCODE = 7;

  /**
   * Keyed by R.layout id and valued with the constants above. It is sized for the seven entries
   * that the static block fills once, when the class is initialized.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    // The seven R.layout ids are distinct keys. A layout added to the switch without an entry here
    // would never reach its case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ralvirix.voceqpad.com.br.ralvirix.R.layout.activity_payment_pix, LAYOUT_ACTIVITYPAYMENTPIX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ralvirix.voceqpad.com.br.ralvirix.R.layout.dialog_payment_pix, LAYOUT_DIALOGPAYMENTPIX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ralvirix.voceqpad.com.br.ralvirix.R.layout.dialog_validation_password, LAYOUT_DIALOGVALIDATIONPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ralvirix.voceqpad.com.br.ralvirix.R.layout.layout_edit_text_input_password, LAYOUT_LAYOUTEDITTEXTINPUTPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ralvirix.voceqpad.com.br.ralvirix.R.layout.layout_edit_text_input_sms_code, LAYOUT_LAYOUTEDITTEXTINPUTSMSCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ralvirix.voceqpad.com.br.ralvirix.R.layout.layout_input_password, LAYOUT_LAYOUTINPUTPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ralvirix.voceqpad.com.br.ralvirix.R.layout.layout_input_sms_code, LAYOUT_LAYOUTINPUTSMSCODE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.dialog_payment_pix yields 2 and reaches the second case. A layout id this
    // table lacks yields 0, skips the whole block, and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be one of these. A root without a tag
      // throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its exact tag string. equals on the literal also copes with a
      // non-String tag, which simply fails the match and throws IllegalArgumentException with the
      // received tag. Example: a dialog_payment_pix view tagged "layout/activity_payment_pix_0"
      // throws rather than getting the wrong binding.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPAYMENTPIX: {
          if ("layout/activity_payment_pix_0".equals(tag)) {
            return new ActivityPaymentPixBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_payment_pix is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPAYMENTPIX: {
          if ("layout/dialog_payment_pix_0".equals(tag)) {
            return new DialogPaymentPixBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_payment_pix is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGVALIDATIONPASSWORD: {
          if ("layout/dialog_validation_password_0".equals(tag)) {
            return new DialogValidationPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_validation_password is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTEDITTEXTINPUTPASSWORD: {
          if ("layout/layout_edit_text_input_password_0".equals(tag)) {
            return new LayoutEditTextInputPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_edit_text_input_password is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTEDITTEXTINPUTSMSCODE: {
          if ("layout/layout_edit_text_input_sms_code_0".equals(tag)) {
            return new LayoutEditTextInputSmsCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_edit_text_input_sms_code is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTINPUTPASSWORD: {
          if ("layout/layout_input_password_0".equals(tag)) {
            return new LayoutInputPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_input_password is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTINPUTSMSCODE: {
          if ("layout/layout_input_sms_code_0".equals(tag)) {
            return new LayoutInputSmsCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_input_sms_code is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Both branches return null, so this overload never builds a binding for any input.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here has a <merge> root, so there are never several root views.
    if(views == null || views.length == 0) {
      return null;
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0, so a caller cannot tell them apart from the result.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/layout_input_sms_code_0" gives R.layout.layout_input_sms_code, while a "_1"
    // suffix misses the map. The null test avoids unboxing a missing value into a
    // NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id never put, so 0 gives "_all", 2 gives "viewModel" and
    // 1 gives null. These keys must follow the BR constants.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists the library's base-adapters mapper as a dependency, so its lookups are resolved
    // alongside these. A new list is built on every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: its static block runs only on first use of sKeys, so the name table is not built
   * until convertBrIdToString needs it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(2, "viewModel");
    }
  }

  /**
   * Keys are the same tag literals getDataBinder checks, valued with R.layout ids. Like
   * InnerBrLookup, it is filled on first use.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/activity_payment_pix_0", ralvirix.voceqpad.com.br.ralvirix.R.layout.activity_payment_pix);
      sKeys.put("layout/dialog_payment_pix_0", ralvirix.voceqpad.com.br.ralvirix.R.layout.dialog_payment_pix);
      sKeys.put("layout/dialog_validation_password_0", ralvirix.voceqpad.com.br.ralvirix.R.layout.dialog_validation_password);
      sKeys.put("layout/layout_edit_text_input_password_0", ralvirix.voceqpad.com.br.ralvirix.R.layout.layout_edit_text_input_password);
      sKeys.put("layout/layout_edit_text_input_sms_code_0", ralvirix.voceqpad.com.br.ralvirix.R.layout.layout_edit_text_input_sms_code);
      sKeys.put("layout/layout_input_password_0", ralvirix.voceqpad.com.br.ralvirix.R.layout.layout_input_password);
      sKeys.put("layout/layout_input_sms_code_0", ralvirix.voceqpad.com.br.ralvirix.R.layout.layout_input_sms_code);
    }
  }
}
