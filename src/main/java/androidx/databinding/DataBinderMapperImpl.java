/*
 * Maps layout resource ids to their data-binding classes, and back. getDataBinder checks the root
 * view's tag against the expected "layout/<name>_0" string before it builds the matching binding,
 * so a view inflated from another layout is rejected. getLayoutId does the reverse lookup from tag
 * to layout id. convertBrIdToString turns the integer ids in BR into variable names through a
 * static table that is filled once when the nested class loads.
 */
package androidx.databinding;

import android.util.SparseArray;
import android.view.View;

import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.databinding.AssignmentItemTemplateBinding;
import com.ALTALIX.MSTMobile.databinding.DetailScreenBinding;
import com.ALTALIX.MSTMobile.databinding.DetailScreenHeaderBinding;
import com.ALTALIX.MSTMobile.databinding.FabItemTemplateBinding;
import com.ALTALIX.MSTMobile.databinding.FabMenuBottomTemplateBinding;
import com.ALTALIX.MSTMobile.databinding.FabMenuTopTemplateBinding;

class DataBinderMapperImpl extends DataBinderMapper {
  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    switch(layoutId) {
      case  R.layout.assignment_item_template: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/assignment_item_template_0".equals(tag)) {
          return new AssignmentItemTemplateBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for assignment_item_template is invalid. Received: " + tag);
      }
      case  R.layout.detail_screen: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/detail_screen_0".equals(tag)) {
          return new DetailScreenBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for detail_screen is invalid. Received: " + tag);
      }
      case  R.layout.detail_screen_header: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/detail_screen_header_0".equals(tag)) {
          return new DetailScreenHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for detail_screen_header is invalid. Received: " + tag);
      }
      case  R.layout.fab_item_template: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fab_item_template_0".equals(tag)) {
          return new FabItemTemplateBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fab_item_template is invalid. Received: " + tag);
      }
      case  R.layout.fab_menu_bottom_template: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fab_menu_bottom_template_0".equals(tag)) {
          return new FabMenuBottomTemplateBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fab_menu_bottom_template is invalid. Received: " + tag);
      }
      case  R.layout.fab_menu_top_template: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fab_menu_top_template_0".equals(tag)) {
          return new FabMenuTopTemplateBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fab_menu_top_template is invalid. Received: " + tag);
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    switch(tag) {
      case "layout/fab_menu_top_template_0": {
        return R.layout.fab_menu_top_template;
      }
      case "layout/fab_menu_bottom_template_0": {
        return R.layout.fab_menu_bottom_template;
      }
      case "layout/detail_screen_header_0": {
        return R.layout.detail_screen_header;
      }
      case "layout/fab_item_template_0": {
        return R.layout.fab_item_template;
      }
      case "layout/detail_screen_0": {
        return R.layout.detail_screen;
      }
      case "layout/assignment_item_template_0": {
        return R.layout.assignment_item_template;
      }
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  private static class InnerBrLookup {
    /**
     * Keys match the constants in BR, so for example 3 maps back to "assignment"; putting the same
     * key twice leaves a single entry.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>();

    static {
      sKeys.put(0, "_all");
      sKeys.put(0, "_all");
      sKeys.put(1, "on_bottom");
      sKeys.put(2, "fab_option");
      sKeys.put(3, "assignment");
    }
  }
}
