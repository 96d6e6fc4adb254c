package io.totalcoin.stub.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import io.totalcoin.stub.backend.Router.BackendError;
import io.totalcoin.stub.backend.Router.Call;
import okhttp3.mockwebserver.MockResponse;

import static io.totalcoin.stub.backend.Router.ok;

/**
 * Stands in for the backend's OTC reports (OtcReportsApi on the OTC v1 URL): a finished deal's
 * cheque and the statement of the user's deals for a period, each a small one-page PDF built from
 * the deal data and sent Base64-encoded in the envelope's data. Deals, users and blocking are
 * OtcRoutes' (user/block_user, user/unblock_user, user/is_user_blocked).
 */
public final class OtcDealRoutes {

    private static final String REPORTS = "api/v1/reports/";

    private OtcDealRoutes() {
    }

    public static void register(Router router) {
        router.get(REPORTS + "transaction_report_response/{id}", OtcDealRoutes::cheque)
                .get(REPORTS + "report_response", OtcDealRoutes::statement);
    }

    /** Only a party of a completed deal gets its cheque. */
    private static MockResponse cheque(Call call) {
        JsonObject deal = OtcRoutes.myDeal(call);
        if (!"COMPLETED".equals(deal.get("status").getAsString())) throw new BackendError(403, 143, "Not allowed");
        return ok(pdf(List.of("Cheque", line(deal))));
    }

    /** from/to as MM/dd/yyyy; the deals created on those days and between. */
    private static MockResponse statement(Call call) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        long from;
        long to;
        try {
            from = format.parse(call.query("from")).getTime();
            to = format.parse(call.query("to")).getTime() + 24L * 60 * 60 * 1000;
        } catch (ParseException | NullPointerException e) {
            throw new BackendError(400, 20, "Wrong period");
        }
        List<String> lines = new ArrayList<>();
        lines.add("Statement " + call.query("from") + " - " + call.query("to"));
        for (JsonObject deal : OtcRoutes.myDeals(call, false)) {
            long created = deal.get("createdAt").getAsLong();
            if (created >= from && created < to) lines.add(line(deal));
        }
        return ok(pdf(lines));
    }

    private static String line(JsonObject deal) {
        return deal.get("id").getAsString() + " " + deal.get("type").getAsString() + " "
                + deal.get("coins").getAsString() + " " + deal.get("cryptocurrency").getAsString() + " for "
                + deal.get("amount").getAsString() + " " + deal.get("currency").getAsString() + " "
                + deal.get("status").getAsString();
    }

    /** A one-page PDF with the lines as text, Base64. */
    static String pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 10 Tf 40 800 Td 14 TL");
        for (String line : lines) {
            text.append(" (").append(line.replaceAll("[()\\\\]", "")).append(") '");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.US, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return Base64.getEncoder().encodeToString(pdf.toString().getBytes(StandardCharsets.US_ASCII));
    }
}
