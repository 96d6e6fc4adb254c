package com.eltenix.push.internal.logic

/**
 * Plain value holder; data class equality compares all four strings.
 */
public data class FirebaseData(
    val senderId: String,
    val projectId: String,
    val mobilesdkIdApp: String,
    val currentKey: String
)
