package com.selritix.cambeat.entity

/** One picture, by its file path. */
data class MediaModel(val path: String)
