package com.obvizo.mygoodbarber.datamodels;

/**
 * A city row of the social stats.
 */
public class SocialsStatsCity extends SocialsStats {
}
