package com.app.mlounge.data.local.entity

/** A saved account: its id and the session token it signs in with. */
data class AccountEntity(val id: String, val token: String)
