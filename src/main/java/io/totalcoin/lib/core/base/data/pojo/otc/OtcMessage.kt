package io.totalcoin.lib.core.base.data.pojo.otc

import org.joda.time.DateTime

/**
 * [OtcUser] sent message
 *
 * @property createdDate date the message was created
 * @property message message content
 * @property user user, who sent message
 */
internal data class OtcMessage(val createdDate: DateTime,
                    val message: String,
                    val user: OtcUser)
