/*
 * Returns the calling thread's ThreadLocalRandom instead of creating a new Random on each call.
 */
package util.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.RandomSource

class RandomProvider : RandomSource() {

    override fun createRandom(): Random {
        val random = ThreadLocalRandom.current()
        return random
    }
}
