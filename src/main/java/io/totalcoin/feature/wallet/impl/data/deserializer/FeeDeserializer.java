package io.totalcoin.feature.wallet.impl.data.deserializer;

import com.google.gson.JsonParseException;
import com.google.gson.a.a_2;
import com.google.gson.j;
import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.n;

import io.totalcoin.feature.wallet.impl.models.Fee;
import io.totalcoin.feature.wallet.impl.models.FeeRange;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * Builds a Fee from a JSON object holding a "priorities" array. The "prio" of each entry selects
 * which list its "ranges" fill.
 */
public class FeeDeserializer implements k {

    private static final Type rangeListType = new a_2<List<FeeRange>>() {}.b();

    @Override
    public Object a(l json,
                    Type typeOfT,
                    j context) throws JsonParseException {
        return parseFee(json, typeOfT, context);
    }

    public Fee parseFee(l json,
                        Type typeOfT,
                        j context) throws JsonParseException {

        // These defaults keep a list empty when no entry carries that prio.
        List<FeeRange> priority2Ranges = Collections.emptyList();
        List<FeeRange> priority1Ranges = Collections.emptyList();

        for (l priorityJson : ((n) json).d("priorities")) {
            int prioValue = ((n) priorityJson)
                    .c("prio")
                    .g();

            // If two entries share a prio, the later one wins. Prio values other than 1 and 2 are
            // ignored.
            if (prioValue == 2)
                priority2Ranges = parseRanges(priorityJson, context);

            if (prioValue == 1)
                priority1Ranges = parseRanges(priorityJson, context);
        }


        // Prio 2 becomes the optimal ranges and prio 1 the priority ranges.
        return new Fee(priority2Ranges, priority1Ranges);
    }

    private List<FeeRange> parseRanges(l json,
                                       j context) {
        return context.a(((n) json).d("ranges"),
                rangeListType);
    }
}
