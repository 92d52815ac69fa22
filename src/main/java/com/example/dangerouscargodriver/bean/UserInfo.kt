/*
 * Gson models for the user profile and the login response. The login response carries the token
 * that AuthController stores together with the user.
 */
package com.example.dangerouscargodriver.bean

class UserInfo(var uid: Int? = null, var phone: String? = null, var name: String? = null, var roleInfo: RoleInfo? = null)

class RoleInfo(var roleId: String? = null, var accountType: String? = null, var company: Company? = null)

class Company(var coId: String? = null, var coName: String? = null)

class LoginModel(var token: String? = null, var user: UserInfo? = null)
