package com.obvizo.v2.core.data.commerce.models;

import java.io.Serializable;

/**
 * Base of the shop's models: the id the server gives them and the JSON they were read from.
 */
public class AbsCommerceBaseModel implements Serializable {

    public String id;
    public String itemJsonString;

    public String getId() {
        return id;
    }
}
