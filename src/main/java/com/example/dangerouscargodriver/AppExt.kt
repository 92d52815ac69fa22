/*
 * Exposes the shared event view model through a plain function that Java code can call.
 */
package com.example.dangerouscargodriver

import com.example.dangerouscargodriver.viewmodel.EventViewModel

fun getEventViewModel(): EventViewModel = eventViewModel
