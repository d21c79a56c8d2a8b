package com.prinobex.utils;

import com.prinobex.R;

/**
 * Subject names and icons of the carousel. The orders match SubjectDetailActivity's FIRST_PAGE
 * values: page % 4 indexes science, page % 3 indexes nenthTen.
 */
public class Constant {

    public static final String[] science = {"Physics", "Chemistry", "Mathematics", "Biology"};
    public static final int[] scienceIM = {R.drawable.ic_home_physics, R.drawable.ic_home_chemistry,
            R.drawable.ic_home_mathematics, R.drawable.ic_home_biology};

    public static final String[] nenthTen = {"Science", "Mathematics", "English"};
    public static final int[] nenthTenIM = {R.drawable.ic_science, R.drawable.ic_home_mathematics,
            R.drawable.ic_english};
}
