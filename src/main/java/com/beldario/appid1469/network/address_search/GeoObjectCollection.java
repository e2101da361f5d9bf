/*
 * Bean holding a metaDataProperty and a featureMember with plain getters and setters, named after
 * the GeoObjectCollection level that YandexResultParser reads.
 */
package com.beldario.appid1469.network.address_search;

public class GeoObjectCollection {
    private MetaDataProperty metaDataProperty;

    private FeatureMember featureMember;

    public MetaDataProperty getMetaDataProperty ()
    {
        return metaDataProperty;
    }

    public void setMetaDataProperty (MetaDataProperty metaDataProperty)
    {
        this.metaDataProperty = metaDataProperty;
    }

    public FeatureMember getFeatureMember ()
    {
        return featureMember;
    }

    public void setFeatureMember (FeatureMember featureMember)
    {
        this.featureMember = featureMember;
    }

}
