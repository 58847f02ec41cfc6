/*
 * Turns a layout resource id and an inflated root view into the matching binding object, and
 * converts between tag strings, layout ids and binding variable names. getDataBinder first maps
 * the resource id to a small local constant through INTERNAL_LAYOUT_ID_LOOKUP, then switches on
 * that constant and checks the root view's tag against one exact string before building the
 * binding. getLayoutId goes the other way, from tag string to resource id, through
 * InnerLayoutIdLookup, and convertBrIdToString reads names from InnerBrLookup. collectDependencies
 * hands back one further mapper, from the data binding library's base adapters package.
 */
package com.dorrito.mrtq;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorrito.mrtq.databinding.AboutusActivityBindingImpl;
import com.dorrito.mrtq.databinding.ActivityTripIndexBindingImpl;
import com.dorrito.mrtq.databinding.BatterySaverActivityBindingImpl;
import com.dorrito.mrtq.databinding.BatterySaverProgressFragmentBindingImpl;
import com.dorrito.mrtq.databinding.BatterySaverScanningFragmentBindingImpl;
import com.dorrito.mrtq.databinding.BoostActivityBindingImpl;
import com.dorrito.mrtq.databinding.BoostLoadingFragmentBindingImpl;
import com.dorrito.mrtq.databinding.BoostProgressFragmentBindingImpl;
import com.dorrito.mrtq.databinding.CleanActivityBindingImpl;
import com.dorrito.mrtq.databinding.CleanProgressFragmentBindingImpl;
import com.dorrito.mrtq.databinding.CleanScanningFragmentBindingImpl;
import com.dorrito.mrtq.databinding.CpuCoolerActivityBindingImpl;
import com.dorrito.mrtq.databinding.GeneralResultFragmentBindingImpl;
import com.dorrito.mrtq.databinding.GeneralTransitionFragmentBindingImpl;
import com.dorrito.mrtq.databinding.MainActivityBindingImpl;
import com.dorrito.mrtq.databinding.MainContentListFunctionRecyclerItemBindingImpl;
import com.dorrito.mrtq.databinding.SplashActivityBindingImpl;
import com.dorrito.mrtq.databinding.WebviewActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All lookup tables are static and filled in static initializers, so instances hold no state of
 * their own and every instance gives the same answers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout constants run from 1 to 18 with no gaps; none is 0, because SparseIntArray.get
   * returns 0 for a missing key and getDataBinder treats 0 as "not one of these layouts".
   */
  private static final int LAYOUT_ABOUTUSACTIVITY = 1;

  private static final int LAYOUT_ACTIVITYTRIPINDEX = 2;

  private static final int LAYOUT_BATTERYSAVERACTIVITY = 3;

  private static final int LAYOUT_BATTERYSAVERPROGRESSFRAGMENT = 4;

  private static final int LAYOUT_BATTERYSAVERSCANNINGFRAGMENT = 5;

  private static final int LAYOUT_BOOSTACTIVITY = 6;

  private static final int LAYOUT_BOOSTLOADINGFRAGMENT = 7;

  private static final int LAYOUT_BOOSTPROGRESSFRAGMENT = 8;

  private static final int LAYOUT_CLEANACTIVITY = 9;

  private static final int LAYOUT_CLEANPROGRESSFRAGMENT = 10;

  private static final int LAYOUT_CLEANSCANNINGFRAGMENT = 11;

  private static final int LAYOUT_CPUCOOLERACTIVITY = 12;

  private static final int LAYOUT_GENERALRESULTFRAGMENT = 13;

  private static final int LAYOUT_GENERALTRANSITIONFRAGMENT = 14;

  private static final int LAYOUT_MAINACTIVITY = 15;

  private static final int LAYOUT_MAINCONTENTLISTFUNCTIONRECYCLERITEM = 16;

  private static final int LAYOUT_SPLASHACTIVITY = 17;

  private static final int LAYOUT_WEBVIEWACTIVITY = 18;

  /**
   * Keys are R.layout resource ids and values are the local constants above; the initial capacity
   * of 18 equals the number of entries put in below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(18);

  static {
    // Each resource id appears once, and each local constant is used once, so the table is a
    // one-to-one mapping that the switch in getDataBinder relies on.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorrito.mrtq.R.layout.aboutus_activity, LAYOUT_ABOUTUSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorrito.mrtq.R.layout.activity_trip_index, LAYOUT_ACTIVITYTRIPINDEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorrito.mrtq.R.layout.battery_saver_activity, LAYOUT_BATTERYSAVERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorrito.mrtq.R.layout.battery_saver_progress_fragment, LAYOUT_BATTERYSAVERPROGRESSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorrito.mrtq.R.layout.battery_saver_scanning_fragment, LAYOUT_BATTERYSAVERSCANNINGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorrito.mrtq.R.layout.boost_activity, LAYOUT_BOOSTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorrito.mrtq.R.layout.boost_loading_fragment, LAYOUT_BOOSTLOADINGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorrito.mrtq.R.layout.boost_progress_fragment, LAYOUT_BOOSTPROGRESSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorrito.mrtq.R.layout.clean_activity, LAYOUT_CLEANACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorrito.mrtq.R.layout.clean_progress_fragment, LAYOUT_CLEANPROGRESSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorrito.mrtq.R.layout.clean_scanning_fragment, LAYOUT_CLEANSCANNINGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorrito.mrtq.R.layout.cpu_cooler_activity, LAYOUT_CPUCOOLERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorrito.mrtq.R.layout.general_result_fragment, LAYOUT_GENERALRESULTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorrito.mrtq.R.layout.general_transition_fragment, LAYOUT_GENERALTRANSITIONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorrito.mrtq.R.layout.main_activity, LAYOUT_MAINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorrito.mrtq.R.layout.main_content_list_function_recycler_item, LAYOUT_MAINCONTENTLISTFUNCTIONRECYCLERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorrito.mrtq.R.layout.splash_activity, LAYOUT_SPLASHACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorrito.mrtq.R.layout.webview_activity, LAYOUT_WEBVIEWACTIVITY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.boost_activity maps to 6 (LAYOUT_BOOSTACTIVITY), so the switch
    // requires the tag "layout/boost_activity_0" and returns a BoostActivityBindingImpl; an id not
    // in the table yields 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Unknown layout ids skip the tag check entirely and fall through to return null, so a view
    // without a tag causes no exception in that case.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout id is known, so a missing tag on a view whose layout
      // is known is reported as an error, not as "no binding".
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case follows the same rule: an exact equals against one literal tag, otherwise an
      // IllegalArgumentException that includes the received tag, so a known layout never yields
      // null here.
      switch(localizedLayoutId) {
        case  LAYOUT_ABOUTUSACTIVITY: {
          // equals is called on the literal, so a tag that is not a String, or a String with a
          // different suffix, fails the match and leads to the exception below instead of a
          // ClassCastException.
          if ("layout/aboutus_activity_0".equals(tag)) {
            return new AboutusActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for aboutus_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRIPINDEX: {
          if ("layout/activity_trip_index_0".equals(tag)) {
            return new ActivityTripIndexBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_trip_index is invalid. Received: " + tag);
        }
        case  LAYOUT_BATTERYSAVERACTIVITY: {
          if ("layout/battery_saver_activity_0".equals(tag)) {
            return new BatterySaverActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for battery_saver_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_BATTERYSAVERPROGRESSFRAGMENT: {
          if ("layout/battery_saver_progress_fragment_0".equals(tag)) {
            return new BatterySaverProgressFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for battery_saver_progress_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_BATTERYSAVERSCANNINGFRAGMENT: {
          if ("layout/battery_saver_scanning_fragment_0".equals(tag)) {
            return new BatterySaverScanningFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for battery_saver_scanning_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_BOOSTACTIVITY: {
          if ("layout/boost_activity_0".equals(tag)) {
            return new BoostActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for boost_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_BOOSTLOADINGFRAGMENT: {
          if ("layout/boost_loading_fragment_0".equals(tag)) {
            return new BoostLoadingFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for boost_loading_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_BOOSTPROGRESSFRAGMENT: {
          if ("layout/boost_progress_fragment_0".equals(tag)) {
            return new BoostProgressFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for boost_progress_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CLEANACTIVITY: {
          if ("layout/clean_activity_0".equals(tag)) {
            return new CleanActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for clean_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_CLEANPROGRESSFRAGMENT: {
          if ("layout/clean_progress_fragment_0".equals(tag)) {
            return new CleanProgressFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for clean_progress_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CLEANSCANNINGFRAGMENT: {
          if ("layout/clean_scanning_fragment_0".equals(tag)) {
            return new CleanScanningFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for clean_scanning_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CPUCOOLERACTIVITY: {
          if ("layout/cpu_cooler_activity_0".equals(tag)) {
            return new CpuCoolerActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cpu_cooler_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_GENERALRESULTFRAGMENT: {
          if ("layout/general_result_fragment_0".equals(tag)) {
            return new GeneralResultFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for general_result_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_GENERALTRANSITIONFRAGMENT: {
          if ("layout/general_transition_fragment_0".equals(tag)) {
            return new GeneralTransitionFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for general_transition_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINACTIVITY: {
          if ("layout/main_activity_0".equals(tag)) {
            return new MainActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINCONTENTLISTFUNCTIONRECYCLERITEM: {
          if ("layout/main_content_list_function_recycler_item_0".equals(tag)) {
            return new MainContentListFunctionRecyclerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_content_list_function_recycler_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SPLASHACTIVITY: {
          if ("layout/splash_activity_0".equals(tag)) {
            return new SplashActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for splash_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBVIEWACTIVITY: {
          if ("layout/webview_activity_0".equals(tag)) {
            return new WebviewActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for webview_activity is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the local id is 0, that is, when the layout id is not one of the 18
    // entries in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // Only the first view's tag is checked, and only for known layout ids; no case here builds a
    // binding from several views, so after the check this method returns null for every input.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag, so callers see one "not found" value
    // for both cases.
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for tags not in the table; the ternary turns that into 0, which
    // also avoids unboxing a null Integer.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0, 1 and 2 give the names put into InnerBrLookup; any other id gives null from
    // SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list is sized for its one entry: the mapper from
    // androidx.databinding.library.baseAdapters.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Binding variable ids mapped to their names; as a static nested class it is initialised on
   * first use of sKeys, not when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "boostLoadingViewModel");
      sKeys.put(2, "viewmodel");
    }
  }

  /**
   * The reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by the same tag strings that getDataBinder
   * compares against, each mapping to its R.layout id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);

    static {
      sKeys.put("layout/aboutus_activity_0", com.dorrito.mrtq.R.layout.aboutus_activity);
      sKeys.put("layout/activity_trip_index_0", com.dorrito.mrtq.R.layout.activity_trip_index);
      sKeys.put("layout/battery_saver_activity_0", com.dorrito.mrtq.R.layout.battery_saver_activity);
      sKeys.put("layout/battery_saver_progress_fragment_0", com.dorrito.mrtq.R.layout.battery_saver_progress_fragment);
      sKeys.put("layout/battery_saver_scanning_fragment_0", com.dorrito.mrtq.R.layout.battery_saver_scanning_fragment);
      sKeys.put("layout/boost_activity_0", com.dorrito.mrtq.R.layout.boost_activity);
      sKeys.put("layout/boost_loading_fragment_0", com.dorrito.mrtq.R.layout.boost_loading_fragment);
      sKeys.put("layout/boost_progress_fragment_0", com.dorrito.mrtq.R.layout.boost_progress_fragment);
      sKeys.put("layout/clean_activity_0", com.dorrito.mrtq.R.layout.clean_activity);
      sKeys.put("layout/clean_progress_fragment_0", com.dorrito.mrtq.R.layout.clean_progress_fragment);
      sKeys.put("layout/clean_scanning_fragment_0", com.dorrito.mrtq.R.layout.clean_scanning_fragment);
      sKeys.put("layout/cpu_cooler_activity_0", com.dorrito.mrtq.R.layout.cpu_cooler_activity);
      sKeys.put("layout/general_result_fragment_0", com.dorrito.mrtq.R.layout.general_result_fragment);
      sKeys.put("layout/general_transition_fragment_0", com.dorrito.mrtq.R.layout.general_transition_fragment);
      sKeys.put("layout/main_activity_0", com.dorrito.mrtq.R.layout.main_activity);
      sKeys.put("layout/main_content_list_function_recycler_item_0", com.dorrito.mrtq.R.layout.main_content_list_function_recycler_item);
      sKeys.put("layout/splash_activity_0", com.dorrito.mrtq.R.layout.splash_activity);
      sKeys.put("layout/webview_activity_0", com.dorrito.mrtq.R.layout.webview_activity);
    }
  }
}
