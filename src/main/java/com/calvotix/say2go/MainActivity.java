package com.calvotix.say2go;

import ui.BaseActivity;

/**
 * All behaviour comes from BaseActivity; this class adds none.
 */
public final class MainActivity extends BaseActivity {

}
