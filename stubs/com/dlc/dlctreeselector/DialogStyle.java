// Stand-in for com.dlc.dlctreeselector (not served by any registry): where SelectDialog sits on screen.
package com.dlc.dlctreeselector;

public enum DialogStyle { CENTER, BOTTOM }
