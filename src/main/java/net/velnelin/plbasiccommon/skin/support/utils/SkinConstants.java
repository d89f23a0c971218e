/*
 * Holds the shared name of the skins directory.
 */
package net.velnelin.plbasiccommon.skin.support.utils;

public class SkinConstants {

    public static final String SKIN_DEPLOY_PATH = "skins";

}
