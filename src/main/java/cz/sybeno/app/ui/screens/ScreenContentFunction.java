/*
 * Two-argument function that renders one of two screens when given a composer and an integer; the
 * constructor used decides which screen. The constructor arguments are kept in shared fields and
 * passed on, with the composer cast to ComposeContext and the second argument unboxed from
 * Integer. The wizard constructor reuses the state and onAction fields for its fifth and sixth
 * no-argument functions, so those fields hold different types for each kind.
 */
package cz.sybeno.app.ui.screens;

import runtime.ComposeContext;

import cz.sybeno.app.data.SybeNoState;
import cz.sybeno.app.util.PermissionStatus;

import core.AnyFunction;

import functions.NoArgFunction;
import functions.OneArgFunction;
import functions.TwoArgFunction;

public final class ScreenContentFunction implements TwoArgFunction {
    // 0: dashboard content, 1: permissions wizard content
    public final int kind;

    public final Object state;
    public final PermissionStatus permission;
    public final AnyFunction onAction;
    public final NoArgFunction first;
    public final NoArgFunction second;
    public final NoArgFunction third;
    public final NoArgFunction fourth;
    public final int flags;

    public ScreenContentFunction(SybeNoState sybeNoState, PermissionStatus permissionStatus, OneArgFunction onAction, NoArgFunction first, NoArgFunction second, NoArgFunction third, NoArgFunction fourth, int flags) {
        this.kind = 0;
        this.state = sybeNoState;
        this.permission = permissionStatus;
        this.onAction = onAction;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.flags = flags;
    }

    public ScreenContentFunction(PermissionStatus permissionStatus, NoArgFunction first, NoArgFunction second, NoArgFunction third, NoArgFunction fourth, NoArgFunction fifth, NoArgFunction sixth, int flags) {
        this.kind = 1;
        this.permission = permissionStatus;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        // Here state and onAction hold NoArgFunction values, and invoke casts them back for the
        // wizard call.
        this.state = fifth;
        this.onAction = sixth;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object intValue) {
        switch (this.kind) {
            case 0:
                return DashboardScreenKt.showDashboardScreen((SybeNoState) this.state, this.permission, (OneArgFunction) this.onAction, this.first, this.second, this.third, this.fourth, this.flags, (ComposeContext) composer, ((Integer) intValue).intValue());
            default:
                return PermissionsWizardScreenKt.updatePermissionsWizardScreen(this.permission, this.first, this.second, this.third, this.fourth, (NoArgFunction) this.state, (NoArgFunction) this.onAction, this.flags, (ComposeContext) composer, ((Integer) intValue).intValue());
        }
    }
}
