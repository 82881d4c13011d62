/*
 * Holds ten ready-made lambdas as internal fields, each wrapped by Q.a_2 with its own int and
 * false. One calls the SybeNo wordmark, four pass a rounded icon to c0_2.a, and five pass a string
 * resource through b_2.L to c2.b. Every lambda first tests the low bits of its int argument
 * together with composer.A(). It then either runs its body or calls P() instead. An icon lambda
 * reads a holder field first, builds the vector through h0.e_2 and a d1_2 path only when that
 * field is null, and writes the result back before calling c0_2.a.
 */
package cz.sybeno.app

import F.c2
import F.c0_2
import I.d1_2
import R.b_2
import b0.Q_2
import b0.u_2
import h0.G_2
import r.r_2
import cz.sybeno.app.ui.components.SybeNoWordmark_aqzHDHs
import cz.sybeno.app.ui.theme.TextMuted

// Each lambda skips its body when the composer reports the group as unchanged.
internal object `ComposableSingletons$MainActivityKt` {

    /**
     * Takes only the composer and the int, and every wordmark argument is fixed apart from
     * composer, so nothing outside this call changes what it receives. Example: with i = 3, i and
     * 3 is 3, which is not 2, so the body runs without consulting A().
     */
    internal val lambda_1: G1.e_2 = Q.a_2(866552110,
        { composer: I.n_2, i: Int ->
            if ((i and 3) != 2 || !(composer as I.s_2).A()) {
                SybeNoWordmark_aqzHDHs(null, 30, 0L, false, false, composer, 48, 29)
            } else {
                (composer as I.s_2).P()
            }
        }, false)

    /**
     * Sits before lambda_3's nav_dashboard text. The Dashboard icon lives in field c of a.a_2, the
     * same holder lambda_8 uses for Settings in field h. The two must keep separate fields, or
     * whichever icon was built first would be returned for both.
     */
    internal val lambda_2: G1.e_2 = Q.a_2(1920832959,
        { composer: I.n_2, i: Int ->
            if ((i and 3) != 2 || !(composer as I.s_2).A()) {
                // The icon is built once and cached in its holder.
                val icon = a.a_2.c ?: h0.e_2("Rounded.Dashboard", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96).let { builder ->
                    val defaultFillType = G_2.a
                    // fill wraps u_2.b in Q_2 and goes to h0.e_2.a along with the finished path.
                    // All four icons use this same fill.
                    val fill = Q_2(u_2.b)
                    val path = d1_2(1)
                    // Four groups follow, each opened by path.g and closed by path.a(). The
                    // builder gets nothing about the shape beyond these calls' order and values.
                    path.g(4.0f, 13.0f)
                    path.d(6.0f)
                    path.c(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                    path.e(11.0f, 4.0f)
                    path.c(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                    path.e(4.0f, 3.0f)
                    path.c(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                    path.k(8.0f)
                    path.c(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                    path.a()
                    path.g(4.0f, 21.0f)
                    path.d(6.0f)
                    path.c(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                    path.k(-4.0f)
                    path.c(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                    path.e(4.0f, 15.0f)
                    path.c(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                    path.k(4.0f)
                    path.c(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                    path.a()
                    path.g(14.0f, 21.0f)
                    path.d(6.0f)
                    path.c(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                    path.k(-8.0f)
                    path.c(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                    path.d(-6.0f)
                    path.c(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                    path.k(8.0f)
                    path.c(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                    path.a()
                    path.g(13.0f, 4.0f)
                    path.k(4.0f)
                    path.c(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                    path.d(6.0f)
                    path.c(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                    path.e(21.0f, 4.0f)
                    path.c(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                    path.d(-6.0f)
                    path.c(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                    path.a()
                    // h0.e_2.a receives the builder, the node list read from path.h and fill.
                    // builder.b() runs after it, and its result is what the let returns, so that
                    // value is both cached and passed to c0_2.a.
                    h0.e_2.a(builder, path.h, fill)
                    builder.b()
                }.also { a.a_2.c = it }
                // All four icon lambdas end with this same call, with identical trailing 48 and
                // 12; only the icon differs.
                c0_2.a(icon, null, null, 0L, composer, 48, 12)
            } else {
                (composer as I.s_2).P()
            }
        }, false)

    /**
     * Example: with i = 2 and A() returning true, the else branch calls P() and c2.b is not
     * reached. With i = 1, i and 3 is 1, so the text call runs.
     */
    internal val lambda_3: G1.e_2 = Q.a_2(-593668324,
        { composer: I.n_2, i: Int ->
            if ((i and 3) != 2 || !(composer as I.s_2).A()) {
                // The nav_dashboard resource is resolved through b_2.L with the composer and
                // becomes c2.b's first argument. The nav_permissions, nav_whitelist and
                // nav_settings lambdas repeat this call with only the resource id changed.
                c2.b(b_2.L(composer, R.string.nav_dashboard), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            } else {
                (composer as I.s_2).P()
            }
        }, false)

    /**
     * Takes a leading r_2 parameter that the body never reads, and its int check uses mask 17
     * against 16 instead of 3 against 2. Example: i = 16 gives 16, so A() decides; i = 17 gives
     * 17, so the body runs unconditionally.
     */
    internal val lambda_4: G1.f_2 = Q.a_2(-122813136,
        { badgedBox: r_2, composer: I.n_2, i: Int ->
            if ((i and 17) != 16 || !(composer as I.s_2).A()) {
                // The Security icon is cached in field m of l0.c_2, a holder no other lambda here
                // touches.
                val icon = l0.c_2.m ?: h0.e_2("Rounded.Security", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96).let { builder ->
                    val defaultFillType = G_2.a
                    val fill = Q_2(u_2.b)
                    val path = d1_2(1)
                    // Two groups, each ended by a path.a() call: one here and one after the added
                    // node below.
                    path.g(11.19f, 1.36f)
                    path.f(-7.0f, 3.11f)
                    path.b(3.47f, 4.79f, 3.0f, 5.51f, 3.0f, 6.3f)
                    path.j(11.0f)
                    path.c(0.0f, 5.55f, 3.84f, 10.74f, 9.0f, 12.0f)
                    path.c(5.16f, -1.26f, 9.0f, -6.45f, 9.0f, -12.0f)
                    path.j(6.3f)
                    path.c(0.0f, -0.79f, -0.47f, -1.51f, -1.19f, -1.83f)
                    path.f(-7.0f, -3.11f)
                    path.c(-0.51f, -0.23f, -1.11f, -0.23f, -1.62f, 0.0f)
                    path.a()
                    path.g(12.0f, 11.99f)
                    path.d(7.0f)
                    path.c(-0.53f, 4.12f, -3.28f, 7.79f, -7.0f, 8.94f)
                    path.j(12.0f)
                    // Unlike the other icons, this one adds a node built by h0.l_2(5.0f) straight
                    // into the list read from path.h, between path calls. It is this nodes
                    // reference, not a fresh read of path.h, that goes to h0.e_2.a.
                    val nodes = path.h
                    nodes.add(h0.l_2(5.0f))
                    path.j(6.3f)
                    path.f(7.0f, -3.11f)
                    path.k(8.8f)
                    path.a()
                    h0.e_2.a(builder, nodes, fill)
                    builder.b()
                }.also { l0.c_2.m = it }
                c0_2.a(icon, null, null, 0L, composer, 48, 12)
            } else {
                (composer as I.s_2).P()
            }
        }, false)

    /**
     * Text for the entry that follows the Security icon lambda, with the same call shape as
     * lambda_3.
     */
    internal val lambda_5: G1.e_2 = Q.a_2(-1594112941,
        { composer: I.n_2, i: Int ->
            if ((i and 3) != 2 || !(composer as I.s_2).A()) {
                c2.b(b_2.L(composer, R.string.nav_permissions), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            } else {
                (composer as I.s_2).P()
            }
        }, false)

    /**
     * The Apps icon is cached in field e of I1.a_2, read before building and written after.
     */
    internal val lambda_6: G1.e_2 = Q.a_2(2076922359,
        { composer: I.n_2, i: Int ->
            if ((i and 3) != 2 || !(composer as I.s_2).A()) {
                val icon = I1.a_2.e ?: h0.e_2("Rounded.Apps", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96).let { builder ->
                    val defaultFillType = G_2.a
                    val fill = Q_2(u_2.b)
                    val path = d1_2(1)
                    // Nine groups follow, each opened by path.g and closed by path.a(), built from
                    // g, d, e and k calls only.
                    path.g(4.0f, 8.0f)
                    path.d(4.0f)
                    path.e(8.0f, 4.0f)
                    path.e(4.0f, 4.0f)
                    path.k(4.0f)
                    path.a()
                    path.g(10.0f, 20.0f)
                    path.d(4.0f)
                    path.k(-4.0f)
                    path.d(-4.0f)
                    path.k(4.0f)
                    path.a()
                    path.g(4.0f, 20.0f)
                    path.d(4.0f)
                    path.k(-4.0f)
                    path.e(4.0f, 16.0f)
                    path.k(4.0f)
                    path.a()
                    path.g(4.0f, 14.0f)
                    path.d(4.0f)
                    path.k(-4.0f)
                    path.e(4.0f, 10.0f)
                    path.k(4.0f)
                    path.a()
                    path.g(10.0f, 14.0f)
                    path.d(4.0f)
                    path.k(-4.0f)
                    path.d(-4.0f)
                    path.k(4.0f)
                    path.a()
                    path.g(16.0f, 4.0f)
                    path.k(4.0f)
                    path.d(4.0f)
                    path.e(20.0f, 4.0f)
                    path.d(-4.0f)
                    path.a()
                    path.g(10.0f, 8.0f)
                    path.d(4.0f)
                    path.e(14.0f, 4.0f)
                    path.d(-4.0f)
                    path.k(4.0f)
                    path.a()
                    path.g(16.0f, 14.0f)
                    path.d(4.0f)
                    path.k(-4.0f)
                    path.d(-4.0f)
                    path.k(4.0f)
                    path.a()
                    path.g(16.0f, 20.0f)
                    path.d(4.0f)
                    path.k(-4.0f)
                    path.d(-4.0f)
                    path.k(4.0f)
                    path.a()
                    h0.e_2.a(builder, path.h, fill)
                    builder.b()
                }.also { I1.a_2.e = it }
                c0_2.a(icon, null, null, 0L, composer, 48, 12)
            } else {
                (composer as I.s_2).P()
            }
        }, false)

    /**
     * Text for the entry after the Apps icon, passing the nav_whitelist resource with the 0L third
     * argument and the 131070 final argument.
     */
    internal val lambda_7: G1.e_2 = Q.a_2(-587190252,
        { composer: I.n_2, i: Int ->
            if ((i and 3) != 2 || !(composer as I.s_2).A()) {
                c2.b(b_2.L(composer, R.string.nav_whitelist), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            } else {
                (composer as I.s_2).P()
            }
        }, false)

    /**
     * The Settings icon shares holder a.a_2 with Dashboard but uses field h. Its null check and
     * write-back must stay on h alone.
     */
    internal val lambda_8: G1.e_2 = Q.a_2(-1211122248,
        { composer: I.n_2, i: Int ->
            if ((i and 3) != 2 || !(composer as I.s_2).A()) {
                val icon = a.a_2.h ?: h0.e_2("Rounded.Settings", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96).let { builder ->
                    val defaultFillType = G_2.a
                    val fill = Q_2(u_2.b)
                    val path = d1_2(1)
                    // Two groups: the first runs from here to the path.a() after the final b call,
                    // and the second starts at path.g(12.04f, 15.5f). Both reach the builder as
                    // one node list with fill.
                    path.g(19.5f, 12.0f)
                    path.c(0.0f, -0.23f, -0.01f, -0.45f, -0.03f, -0.68f)
                    path.f(1.86f, -1.41f)
                    path.c(0.4f, -0.3f, 0.51f, -0.86f, 0.26f, -1.3f)
                    path.f(-1.87f, -3.23f)
                    path.c(-0.25f, -0.44f, -0.79f, -0.62f, -1.25f, -0.42f)
                    path.f(-2.15f, 0.91f)
                    path.c(-0.37f, -0.26f, -0.76f, -0.49f, -1.17f, -0.68f)
                    path.f(-0.29f, -2.31f)
                    path.b(14.8f, 2.38f, 14.37f, 2.0f, 13.87f, 2.0f)
                    path.d(-3.73f)
                    path.b(9.63f, 2.0f, 9.2f, 2.38f, 9.14f, 2.88f)
                    path.e(8.85f, 5.19f)
                    path.c(-0.41f, 0.19f, -0.8f, 0.42f, -1.17f, 0.68f)
                    path.e(5.53f, 4.96f)
                    path.c(-0.46f, -0.2f, -1.0f, -0.02f, -1.25f, 0.42f)
                    path.e(2.41f, 8.62f)
                    path.c(-0.25f, 0.44f, -0.14f, 0.99f, 0.26f, 1.3f)
                    path.f(1.86f, 1.41f)
                    path.b(4.51f, 11.55f, 4.5f, 11.77f, 4.5f, 12.0f)
                    path.i(0.01f, 0.45f, 0.03f, 0.68f)
                    path.f(-1.86f, 1.41f)
                    path.c(-0.4f, 0.3f, -0.51f, 0.86f, -0.26f, 1.3f)
                    path.f(1.87f, 3.23f)
                    path.c(0.25f, 0.44f, 0.79f, 0.62f, 1.25f, 0.42f)
                    path.f(2.15f, -0.91f)
                    path.c(0.37f, 0.26f, 0.76f, 0.49f, 1.17f, 0.68f)
                    path.f(0.29f, 2.31f)
                    path.b(9.2f, 21.62f, 9.63f, 22.0f, 10.13f, 22.0f)
                    path.d(3.73f)
                    path.c(0.5f, 0.0f, 0.93f, -0.38f, 0.99f, -0.88f)
                    path.f(0.29f, -2.31f)
                    path.c(0.41f, -0.19f, 0.8f, -0.42f, 1.17f, -0.68f)
                    path.f(2.15f, 0.91f)
                    path.c(0.46f, 0.2f, 1.0f, 0.02f, 1.25f, -0.42f)
                    path.f(1.87f, -3.23f)
                    path.c(0.25f, -0.44f, 0.14f, -0.99f, -0.26f, -1.3f)
                    path.f(-1.86f, -1.41f)
                    path.b(19.49f, 12.45f, 19.5f, 12.23f, 19.5f, 12.0f)
                    path.a()
                    path.g(12.04f, 15.5f)
                    path.c(-1.93f, 0.0f, -3.5f, -1.57f, -3.5f, -3.5f)
                    path.i(1.57f, -3.5f, 3.5f, -3.5f)
                    path.i(3.5f, 1.57f, 3.5f, 3.5f)
                    path.h(13.97f, 15.5f, 12.04f, 15.5f)
                    path.a()
                    h0.e_2.a(builder, path.h, fill)
                    builder.b()
                }.also { a.a_2.h = it }
                c0_2.a(icon, null, null, 0L, composer, 48, 12)
            } else {
                (composer as I.s_2).P()
            }
        }, false)

    /**
     * Text for the entry after the Settings icon, passing nav_settings.
     */
    internal val lambda_9: G1.e_2 = Q.a_2(419732437,
        { composer: I.n_2, i: Int ->
            if ((i and 3) != 2 || !(composer as I.s_2).A()) {
                c2.b(b_2.L(composer, R.string.nav_settings), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            } else {
                (composer as I.s_2).P()
            }
        }, false)

    /**
     * Like lambda_4, takes an unused leading parameter, here of type r.Q_2, and so checks 17
     * against 16. Its body resolves the pin_cancel resource instead of a navigation label.
     */
    internal val lambda_10: G1.f_2 = Q.a_2(1439631840,
        { textButton: r.Q_2, composer: I.n_2, i: Int ->
            if ((i and 17) != 16 || !(composer as I.s_2).A()) {
                // 131066 is 131070 minus 4, so only bit 2 differs. This call is also the only text
                // call here whose third argument is TextMuted rather than 0L. Keep that bit and
                // that argument in step if either one changes.
                c2.b(b_2.L(composer, R.string.pin_cancel), null, TextMuted, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066)
            } else {
                (composer as I.s_2).P()
            }
        }, false)
}
