/*
 * Common parent type for the view models that BaseAmazingActivity resolves by reflection.
 */
package com.example.dangerouscargodriver.base.viewmodel

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
