package com.example.dangerouscargodriver.bean

/**
 * orderStrModel
 */
data class OrderStrModel (
    var orderStr :String?
)
