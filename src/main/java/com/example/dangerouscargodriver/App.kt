/*
 * Two app-wide view models as top-level singletons, each created on first access and then shared
 * by every caller.
 */
package com.example.dangerouscargodriver

import com.example.dangerouscargodriver.viewmodel.AppViewModel
import com.example.dangerouscargodriver.viewmodel.EventViewModel

val appViewModel: AppViewModel by lazy { AppViewModel() }

val eventViewModel: EventViewModel by lazy { EventViewModel() }
