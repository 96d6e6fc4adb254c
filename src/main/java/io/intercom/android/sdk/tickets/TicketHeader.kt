/*
 * Shows a one-line ticket label made of a small grey ticket icon and grey label-style text, plus
 * two previews with a short and a long label.
 */
package io.intercom.android.sdk.tickets

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import io.intercom.android.sdk.m5.IntercomTheme

/**
 * The font weight defaults to bold, and callers can pass another weight; the colour and size
 * always come from labelLarge.
 */
@Composable
fun TicketHeader(
    text: String,
    fontWeight: FontWeight = FontWeight.Bold,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.wrapContentWidth(),
    ) {
        // The content description is null, so accessibility services treat the icon as decorative
        // and read only the text.
        Icon(
            modifier = Modifier.size(16.dp),
            painter = painterResource(id = io.intercom.android.sdk.R.drawable.intercom_ticket_detail_icon),
            tint = IntercomTheme.black45,
            contentDescription = null,
        )
        Spacer(modifier = Modifier.width(4.dp))
        // With maxLines of 1 and the default overflow, longer text is clipped instead of wrapping
        // onto a second line.
        Text(
            text = text,
            maxLines = 1,
            style = MaterialTheme.typography.labelLarge.copy(
                color = IntercomTheme.black45,
                fontWeight = fontWeight,
            ),
        )
    }
}

@Preview
@Composable
private fun TicketChipPreview() {
    IntercomTheme {
        TicketHeader(text = "Conversation")
    }
}

/**
 * Shows how the single-line limit handles text longer than a usual header.
 */
@Preview
@Composable
private fun TicketChipLongTextPreview() {
    IntercomTheme {
        TicketHeader(
            text = "Very very very very long conversation goes here",
        )
    }
}
