/*
 * Holds the medals in a mutable list, so it can change in place.
 */
package com.message.presentation.model.response

class LHonorList(var list: MutableList<Honor>? = null)
