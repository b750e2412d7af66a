/*
 * Drives the quota through SharedPreferences under Robolectric: the clamp at zero, bonuses on top
 * of today's count, and the reset when the stored date differs.
 */
package melnedex.technologies.greetingstoyou;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AiRewriteQuotaRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void threeFreeUsesNeverBelowZeroAndBonusAddsToToday() {
        assertEquals(3, AiRewriteQuotaRepository.getRemaining(context));
        // Four uses against three free ones: the last consumeOne stays at 0, so a bonus of 3 and
        // one more use leave 2.
        for (int i = 0; i < 4; i++) AiRewriteQuotaRepository.consumeOne(context);
        assertEquals(0, AiRewriteQuotaRepository.getRemaining(context));

        AiRewriteQuotaRepository.addBonus(context, 3);
        AiRewriteQuotaRepository.consumeOne(context);
        assertEquals(2, AiRewriteQuotaRepository.getRemaining(context));
    }

    @Test
    public void countStartsAgainWhenTheDateChanges() {
        // A past date with 0 left reads as 3, and addBonus adds to that fresh count: 3 + 3 = 6.
        context.getSharedPreferences("ai_rewrite_quota", Context.MODE_PRIVATE).edit()
                .putString("date", "2000-01-01").putInt("remaining", 0).commit();
        assertEquals(3, AiRewriteQuotaRepository.getRemaining(context));
        AiRewriteQuotaRepository.addBonus(context, 3);
        assertEquals(6, AiRewriteQuotaRepository.getRemaining(context));
    }
}
