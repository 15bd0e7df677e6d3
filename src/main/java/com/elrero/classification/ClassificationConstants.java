/*
 * Declares seven dollar-delimited token strings as shared constants, named for description, title,
 * dlm, caveat, author e-mail, version and sec; the class itself holds no logic and reads none of
 * them.
 */
package com.elrero.classification;

public class ClassificationConstants
{
    public static final String DESCRIPTION_VARIABLE = "$description$";
    public static final String TITLE_VARIABLE = "$title$";
    public static final String DLM_VARIABLE = "$dlm$";
    public static final String CAVEAT_VARIABLE = "$caveat$";
    public static final String AUTHOR_VARIABLE = "$authorEmail$";
    public static final String VERSION_VARIABLE = "$version$";
    public static final String SEC_VARIABLE = "$sec$";
}
