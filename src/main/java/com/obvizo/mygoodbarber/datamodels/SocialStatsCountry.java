package com.obvizo.mygoodbarber.datamodels;

/**
 * A country row of the social stats.
 */
public class SocialStatsCountry extends SocialsStats {
}
