package com.message.presentation.model.response

/**
 * The engine's base resources: the avatar models with their motions, expressions and physics,
 * and the particle streaks.
 */
class LLive2dResource(
    var models: List<Model>? = null,
    var particleStreaks: List<ParticleStreak>? = null
) {
    class Model(
        var avatarId: String? = null,
        var url: String? = null,
        var md5: String? = null,
        var motions: List<Motion>? = null,
        var expressions: List<Expression>? = null,
        var physics: Physics = Physics()
    )

    class Physics(var physicsId: String? = null, var url: String? = null, var md5: String? = null)

    class ParticleStreak(var particleStreakId: String? = null, var url: String? = null, var md5: String? = null)
}
