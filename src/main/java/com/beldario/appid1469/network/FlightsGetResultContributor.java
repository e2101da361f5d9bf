/*
 * Holds one flight search result with raw meta and proposals fields, ignoring unknown JSON keys;
 * the nested List subclass supplies a concrete class for typed result lists.
 */
package com.beldario.appid1469.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FlightsGetResultContributor {
    public LinkedTreeMap meta;

    public ArrayList proposals;

    public static class List extends ArrayList<FlightsGetResultContributor> {
    }
}
