/*
 * Event carrying only a target index, kept as a mutable Long.
 */
package com.lorraren.atloves.eventbus

class OnRefuseEvent(var targetIdx: Long)
