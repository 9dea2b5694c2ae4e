/*
 * Holds a user's name, email, three social ids, push key, package id and app and device details as
 * mutable fields.
 */
package com.bralevia.matrubharti.ws.request

/**
 * All fields default to empty strings except device_type ("android"), so a no-argument instance is
 * valid and fields can be assigned afterwards.
 */
data class RequestSocialLogin(var user_name :String ="",
                              var user_email :String ="",
                              var user_fbid :String ="",
                              var user_gid :String ="",
                              var user_appleid :String ="",
                              var push_key :String ="",
                              var package_id :String ="",
                              var app_info :String ="",
                              var device_info :String ="",
                              var device_type :String = "android")
