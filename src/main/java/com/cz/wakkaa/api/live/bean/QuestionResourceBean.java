/*
 * Holds a question id, its read amount as a string, and its resource.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

public class QuestionResourceBean implements Serializable {

    public String id;
    public String readAmount;
    public ResourceBean resource;

}
