/*
 * Subclasses BaseFactory so that its createFactory hook returns a new RandomProvider as the
 * RandomSource on each call.
 */
package app.player

import app.factory.BaseFactory
import app.random.RandomSource
import util.random.RandomProvider

open class DefaultPlayerFactory : BaseFactory() {
    override fun createFactory(): RandomSource = RandomProvider()
}
