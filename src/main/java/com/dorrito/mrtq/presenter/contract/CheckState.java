package com.dorrito.mrtq.presenter.contract;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface CheckState {
    int UNCHECKED = 0;
    int PARTIAL_CHECKED = 1;
    int CHECKED = 2;
}
