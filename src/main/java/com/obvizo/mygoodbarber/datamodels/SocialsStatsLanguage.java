package com.obvizo.mygoodbarber.datamodels;

/**
 * A language row of the social stats.
 */
public class SocialsStatsLanguage extends SocialsStats {
}
