package androidx.databinding;

/**
 * The merged mapper that {@link DataBindingUtil} loads by this name. The data-binding compiler
 * would generate it; there is none here, so it is written in the form that compiler gives.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dorrito.mrtq.DataBinderMapperImpl());
    }
}
