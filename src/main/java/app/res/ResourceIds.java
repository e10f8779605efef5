/*
 * Declares only public static data for styled attribute lookups: int constants whose values run
 * from 0 to 73, and int arrays of attribute ids. Read the names in the order a … z, A … Z, then
 * the same letters followed by 0 through 9 and a through d. In that order, many runs of int
 * constants come right after an array and count that array's positions. For example, l through t
 * are 0 to 8, and k, just before them, holds nine ids. The class is abstract and has no methods or
 * instance state, so all access goes through the class name.
 */
package app.res;

/**
 * Attribute indices and attribute id arrays for styled attribute lookups.
 */
public abstract class ResourceIds {
    /**
     * Every int field here is a compile-time constant, so javac copies its value into each class
     * that reads it, and a changed value reaches a caller only after that caller is recompiled. A0
     * = 8 extends the run s0 … z0 (0 to 7). A0 … I0 then carry 8 to 16, so the run covers all
     * seventeen positions 0 to 16 of r0.
     */
    public static final int A0 = 8;
    /**
     * A1 = 7 sits in the run t1 … z1 = 0 … 6, A1 … Z1 = 7 … 32, a2 … h2 = 33 … 41. The run skips
     * 38 (e2 = 37, f2 = 39), so of s1's 42 positions only 38 has no name.
     */
    public static final int A1 = 7;
    /**
     * y2, z2 and A2 give 0, 1 and 2, one value for each of the three ids in x2.
     */
    public static final int A2 = 2;
    /**
     * z3 = 0 and A3 … L3 = 1 … 12, then M3 jumps to 15 and N3 is 16. y3 holds 17 ids, so positions
     * 13 and 14 have no constant in this run.
     */
    public static final int A3 = 1;
    /**
     * y4, z4 and A4 … E4 run 0 to 6, matching the seven ids of x4.
     */
    public static final int A4 = 2;
    /**
     * A6 … E6 run 0 to 4, one value per id in the five-entry z6.
     */
    public static final int A6 = 0;
    /**
     * Part of t7 = 1 … U7 = 28 and V7 = 31 … Z7 = 35, which lie within s7's 36 positions 0 to 35.
     * No constant in the run takes 0, 29 or 30.
     */
    public static final int A7 = 8;
    /**
     * s8 … z8 = 0 … 7 and A8 … E8 = 8 … 12 give thirteen values, the length of r8.
     */
    public static final int A8 = 8;
    /**
     * Part of u9 = 0, v9 … z9 = 2 … 6 and A9 … W9 = 7 … 29, all within t9's 30 positions. Position
     * 1 is the only one in 0 to 29 that the run leaves unnamed.
     */
    public static final int A9 = 7;
    /**
     * wa = 0, xa … za = 1 … 3 and Aa … Wa = 4 … 26 count twenty-seven values, one per id in va.
     */
    public static final int Aa = 4;
    /**
     * Ab = 12 continues ob … zb = 0 … 11, and the run goes on through Zb = 37 and then ac … xc =
     * 38 … 61.
     */
    public static final int Ab = 12;
    /**
     * Ac … Hc = 66 … 73 close the run after yc = 64 and zc = 65. Hc = 73 is the last position of
     * nb, which holds 74 ids.
     */
    public static final int Ac = 66;
    public static final int B0 = 9;
    public static final int B1 = 8;
    public static final int B3 = 2;
    public static final int B4 = 3;
    public static final int B5 = 0;
    public static final int B6 = 1;
    public static final int B7 = 9;
    public static final int B8 = 9;
    public static final int B9 = 8;
    public static final int Ba = 5;
    public static final int Bb = 13;
    public static final int Bc = 67;
    public static final int C0 = 10;
    public static final int C1 = 9;
    /**
     * C2 … Z2 = 0 … 23 are twenty-four values for the twenty-four ids of B2.
     */
    public static final int C2 = 0;
    public static final int C3 = 3;
    public static final int C4 = 4;
    public static final int C5 = 1;
    public static final int C6 = 2;
    public static final int C7 = 10;
    public static final int C8 = 10;
    public static final int C9 = 9;
    public static final int Ca = 6;
    public static final int Cb = 14;
    public static final int Cc = 68;
    public static final int D0 = 11;
    public static final int D1 = 10;
    public static final int D2 = 1;
    public static final int D3 = 4;
    public static final int D4 = 5;
    public static final int D5 = 2;
    public static final int D6 = 3;
    public static final int D7 = 11;
    public static final int D8 = 11;
    public static final int D9 = 10;
    public static final int Da = 7;
    public static final int Db = 15;
    public static final int Dc = 69;
    public static final int E0 = 12;
    public static final int E1 = 11;
    public static final int E2 = 2;
    public static final int E3 = 5;
    public static final int E4 = 6;
    public static final int E5 = 3;
    public static final int E6 = 4;
    public static final int E7 = 12;
    public static final int E8 = 12;
    public static final int E9 = 11;
    public static final int Ea = 8;
    public static final int Eb = 16;
    public static final int Ec = 70;
    public static final int F0 = 13;
    public static final int F1 = 12;
    public static final int F2 = 3;
    public static final int F3 = 6;
    public static final int F5 = 4;
    public static final int F7 = 13;
    public static final int F9 = 12;
    public static final int Fa = 9;
    public static final int Fb = 17;
    public static final int Fc = 71;
    /**
     * G … Z = 0 … 19 and a0 … g0 = 20 … 26 give twenty-seven consecutive values, the length of F.
     * For example, X = 17 is the position of F's eighteenth id.
     */
    public static final int G = 0;
    public static final int G0 = 14;
    public static final int G1 = 13;
    public static final int G2 = 4;
    public static final int G3 = 7;
    /**
     * G4 … W4 run 0 to 16, then X4 jumps to 19 and Y4, Z4 are 20 and 21. F4 holds 22 ids, so
     * positions 17 and 18 are left without a constant.
     */
    public static final int G4 = 0;
    public static final int G5 = 5;
    public static final int G7 = 14;
    /**
     * G8 and the H8 … R8 that follow are sparse: 0, 3, 4, 7, 8, 9, 10, 11, 16, 17, 24, 27. Each is
     * below 29, the length of F8, and positions such as 1 or 28 have no name.
     */
    public static final int G8 = 0;
    public static final int G9 = 13;
    public static final int Ga = 10;
    public static final int Gb = 18;
    public static final int Gc = 72;
    public static final int H = 1;
    public static final int H0 = 15;
    public static final int H1 = 14;
    public static final int H2 = 5;
    public static final int H3 = 8;
    public static final int H4 = 1;
    public static final int H5 = 6;
    public static final int H7 = 15;
    public static final int H8 = 3;
    public static final int H9 = 14;
    public static final int Ha = 11;
    public static final int Hb = 19;
    public static final int Hc = 73;
    public static final int I = 2;
    public static final int I0 = 16;
    public static final int I1 = 15;
    public static final int I2 = 6;
    public static final int I3 = 9;
    public static final int I4 = 2;
    public static final int I5 = 7;
    public static final int I7 = 16;
    public static final int I8 = 4;
    public static final int I9 = 15;
    public static final int Ia = 12;
    public static final int Ib = 20;
    public static final int J = 3;
    public static final int J1 = 16;
    public static final int J2 = 7;
    public static final int J3 = 10;
    public static final int J4 = 3;
    /**
     * B5 … I5 give 0 to 7, then J5 and K5 jump to 11 and 12. A5 holds 13 ids, so 8, 9 and 10 have
     * no constant here.
     */
    public static final int J5 = 11;
    public static final int J7 = 17;
    public static final int J8 = 7;
    public static final int J9 = 16;
    public static final int Ja = 13;
    public static final int Jb = 21;
    /**
     * Jc, Kc and Lc are 0, 1 and 2, one per id in the three-entry Ic. The run stops at the array
     * Mc.
     */
    public static final int Jc = 0;
    public static final int K = 4;
    /**
     * K0, L0 and M0 are 0 to 2 while J0 holds five ids, so positions 3 and 4 of J0 have no
     * constant.
     */
    public static final int K0 = 0;
    public static final int K1 = 17;
    public static final int K2 = 8;
    public static final int K3 = 11;
    public static final int K4 = 4;
    public static final int K5 = 12;
    public static final int K7 = 18;
    public static final int K8 = 8;
    public static final int K9 = 17;
    public static final int Ka = 14;
    public static final int Kb = 22;
    public static final int Kc = 1;
    public static final int L = 5;
    public static final int L0 = 1;
    public static final int L1 = 18;
    public static final int L2 = 9;
    public static final int L3 = 12;
    public static final int L4 = 5;
    public static final int L7 = 19;
    public static final int L8 = 9;
    public static final int L9 = 18;
    public static final int La = 15;
    public static final int Lb = 23;
    public static final int Lc = 2;
    public static final int M = 6;
    public static final int M0 = 2;
    public static final int M1 = 19;
    public static final int M2 = 10;
    public static final int M3 = 15;
    public static final int M4 = 6;
    public static final int M5 = 0;
    public static final int M7 = 20;
    public static final int M8 = 10;
    public static final int M9 = 19;
    public static final int Ma = 16;
    public static final int Mb = 24;
    public static final int N = 7;
    public static final int N1 = 20;
    public static final int N2 = 11;
    public static final int N3 = 16;
    public static final int N4 = 7;
    public static final int N5 = 1;
    public static final int N7 = 21;
    public static final int N8 = 11;
    public static final int N9 = 20;
    public static final int Na = 17;
    public static final int Nb = 25;
    public static final int O = 8;
    /**
     * O0 … Z0 = 0 … 11 open the run that follows N0. It goes on through a1 … j1 = 12 … 21 and ends
     * with k1.
     */
    public static final int O0 = 0;
    public static final int O1 = 21;
    public static final int O2 = 12;
    public static final int O4 = 8;
    public static final int O5 = 2;
    public static final int O7 = 22;
    public static final int O8 = 16;
    public static final int O9 = 21;
    public static final int Oa = 18;
    public static final int Ob = 26;
    /**
     * Oc … Wc = 0 … 8 cover the nine ids of Nc.
     */
    public static final int Oc = 0;
    public static final int P = 9;
    public static final int P0 = 1;
    public static final int P1 = 22;
    public static final int P2 = 13;
    /**
     * P3 = 0 is the only constant after O3, which holds a single id.
     */
    public static final int P3 = 0;
    public static final int P4 = 9;
    public static final int P5 = 3;
    /**
     * P6 … T6 = 0 … 4 match the five ids of O6.
     */
    public static final int P6 = 0;
    public static final int P7 = 23;
    public static final int P8 = 17;
    public static final int P9 = 22;
    public static final int Pa = 19;
    public static final int Pb = 27;
    public static final int Pc = 1;
    public static final int Q = 10;
    public static final int Q0 = 2;
    public static final int Q1 = 23;
    public static final int Q2 = 14;
    public static final int Q4 = 10;
    public static final int Q5 = 4;
    public static final int Q6 = 1;
    public static final int Q7 = 24;
    public static final int Q8 = 24;
    public static final int Q9 = 23;
    public static final int Qa = 20;
    public static final int Qb = 28;
    public static final int Qc = 2;
    public static final int R = 11;
    public static final int R0 = 3;
    public static final int R1 = 24;
    public static final int R2 = 15;
    /**
     * R3 and S3 are 0 and 1, matching the two ids of Q3.
     */
    public static final int R3 = 0;
    public static final int R4 = 11;
    /**
     * M5 … Q5 run 0 to 4, then R5 jumps to 6 and S5 … V5 are 7 to 10. L5 has 11 ids, so only
     * position 5 is skipped.
     */
    public static final int R5 = 6;
    public static final int R6 = 2;
    public static final int R7 = 25;
    public static final int R8 = 27;
    public static final int R9 = 24;
    public static final int Ra = 21;
    public static final int Rb = 29;
    public static final int Rc = 3;
    public static final int S = 12;
    public static final int S0 = 4;
    public static final int S1 = 25;
    public static final int S2 = 16;
    public static final int S3 = 1;
    public static final int S4 = 12;
    public static final int S5 = 7;
    public static final int S6 = 3;
    public static final int S7 = 26;
    public static final int S9 = 25;
    public static final int Sa = 22;
    public static final int Sb = 30;
    public static final int Sc = 4;
    public static final int T = 13;
    public static final int T0 = 5;
    public static final int T1 = 26;
    public static final int T2 = 17;
    public static final int T4 = 13;
    public static final int T5 = 8;
    public static final int T6 = 4;
    public static final int T7 = 27;
    /**
     * T8 … Z8 = 0 … 6 and a9, b9, c9 = 7, 8, 9 give ten values, the length of S8.
     */
    public static final int T8 = 0;
    public static final int T9 = 26;
    public static final int Ta = 23;
    public static final int Tb = 31;
    public static final int Tc = 5;
    public static final int U = 14;
    public static final int U0 = 6;
    public static final int U1 = 27;
    public static final int U2 = 18;
    public static final int U4 = 14;
    public static final int U5 = 9;
    public static final int U7 = 28;
    public static final int U8 = 1;
    public static final int U9 = 27;
    public static final int Ua = 24;
    public static final int Ub = 32;
    public static final int Uc = 6;
    public static final int V = 15;
    public static final int V0 = 7;
    public static final int V1 = 28;
    public static final int V2 = 19;
    public static final int V4 = 15;
    public static final int V5 = 10;
    /**
     * V6 … Z6 = 0 … 4 and a7 … k7 = 5 … 15 give sixteen values, the length of U6.
     */
    public static final int V6 = 0;
    public static final int V7 = 31;
    public static final int V8 = 2;
    public static final int V9 = 28;
    public static final int Va = 25;
    public static final int Vb = 33;
    public static final int Vc = 7;
    public static final int W = 16;
    public static final int W0 = 8;
    public static final int W1 = 29;
    public static final int W2 = 20;
    /**
     * W3, X3 and Y3 are 0 to 2 for the three ids of V3.
     */
    public static final int W3 = 0;
    public static final int W4 = 16;
    public static final int W6 = 1;
    public static final int W7 = 32;
    public static final int W8 = 3;
    public static final int W9 = 29;
    public static final int Wa = 26;
    public static final int Wb = 34;
    public static final int Wc = 8;
    public static final int X = 17;
    public static final int X0 = 9;
    public static final int X1 = 30;
    public static final int X2 = 21;
    public static final int X3 = 1;
    public static final int X4 = 19;
    public static final int X6 = 2;
    public static final int X7 = 33;
    public static final int X8 = 4;
    public static final int Xb = 35;
    public static final int Y = 18;
    public static final int Y0 = 10;
    public static final int Y1 = 31;
    public static final int Y2 = 22;
    public static final int Y3 = 2;
    public static final int Y4 = 20;
    /**
     * Y5, Z5, a6 and b6 are 0 to 3, four values against the five ids of X5, so position 4 has
     * none.
     */
    public static final int Y5 = 0;
    public static final int Y6 = 3;
    public static final int Y7 = 34;
    public static final int Y8 = 5;
    /**
     * Ya = 0, Za = 1 and ab … ib = 2 … 10, then jb = 12 and kb = 14. Xa has 16 ids, so 11, 13 and
     * 15 have no constant.
     */
    public static final int Ya = 0;
    public static final int Yb = 36;
    public static final int Z = 19;
    public static final int Z0 = 11;
    public static final int Z1 = 32;
    public static final int Z2 = 23;
    public static final int Z4 = 21;
    public static final int Z5 = 1;
    public static final int Z6 = 4;
    public static final int Z7 = 35;
    public static final int Z8 = 6;
    /**
     * Z9 = 0 and aa … ia = 1 … 9 give ten values, the length of Y9.
     */
    public static final int Z9 = 0;
    public static final int Za = 1;
    public static final int Zb = 37;
    public static final int a0 = 20;
    public static final int a1 = 12;
    public static final int a2 = 33;
    public static final int a6 = 2;
    public static final int a7 = 5;
    public static final int a9 = 7;
    public static final int aa = 1;
    public static final int ab = 2;
    public static final int ac = 38;
    public static final int b0 = 21;
    public static final int b1 = 13;
    public static final int b2 = 34;
    /**
     * b3 and c3 are 0 and 1 for the two ids of a3.
     */
    public static final int b3 = 0;
    /**
     * b5 … e5 = 0 … 3 cover the four ids of a5.
     */
    public static final int b5 = 0;
    public static final int b6 = 3;
    public static final int b7 = 6;
    public static final int b9 = 8;
    public static final int ba = 2;
    public static final int bb = 3;
    public static final int bc = 39;
    public static final int c0 = 22;
    public static final int c1 = 14;
    public static final int c2 = 35;
    public static final int c3 = 1;
    public static final int c5 = 1;
    public static final int c7 = 7;
    public static final int c9 = 9;
    public static final int ca = 3;
    public static final int cb = 4;
    public static final int cc = 40;
    public static final int d0 = 23;
    public static final int d1 = 15;
    public static final int d2 = 36;
    public static final int d5 = 2;
    /**
     * d6 and e6 are 0 and 1 for the two ids of c6.
     */
    public static final int d6 = 0;
    public static final int d7 = 8;
    public static final int da = 4;
    public static final int db = 5;
    public static final int dc = 41;
    public static final int e0 = 24;
    public static final int e1 = 16;
    public static final int e2 = 37;
    public static final int e5 = 3;
    public static final int e6 = 1;
    public static final int e7 = 9;
    /**
     * e9 … k9 = 0 … 6, then l9 = 9 and m9 = 10. d9 holds 11 ids, so 7 and 8 are the positions left
     * without a constant.
     */
    public static final int e9 = 0;
    public static final int ea = 5;
    public static final int eb = 6;
    public static final int ec = 42;
    public static final int f0 = 25;
    public static final int f1 = 17;
    public static final int f2 = 39;
    /**
     * f4, g4 and h4 are 3, 4 and 5, so of e4's eight positions only 3 to 5 have names here.
     */
    public static final int f4 = 3;
    public static final int f7 = 10;
    public static final int f9 = 1;
    public static final int fa = 6;
    public static final int fb = 7;
    public static final int fc = 43;
    public static final int g0 = 26;
    public static final int g1 = 18;
    public static final int g2 = 40;
    public static final int g4 = 4;
    public static final int g5 = 1;
    /**
     * g6 and h6 are 0 and 1 for the two ids of f6.
     */
    public static final int g6 = 0;
    public static final int g7 = 11;
    /**
     * g8 = 0 is the only constant after f8, which holds one id.
     */
    public static final int g8 = 0;
    public static final int g9 = 2;
    public static final int ga = 7;
    public static final int gb = 8;
    public static final int gc = 44;
    public static final int h1 = 19;
    public static final int h2 = 41;
    public static final int h4 = 5;
    public static final int h5 = 2;
    public static final int h6 = 1;
    public static final int h7 = 12;
    public static final int h9 = 3;
    public static final int ha = 8;
    public static final int hb = 9;
    public static final int hc = 45;
    /**
     * i0 … q0 start at 1 and end at 9. h0 holds ten ids, so position 0 of h0 is the one with no
     * constant.
     */
    public static final int i0 = 1;
    public static final int i1 = 20;
    public static final int i5 = 3;
    public static final int i7 = 13;
    /**
     * i8 and j8 are 0 and 1 for the two ids of h8.
     */
    public static final int i8 = 0;
    public static final int i9 = 4;
    public static final int ia = 9;
    public static final int ib = 10;
    public static final int ic = 46;
    public static final int j0 = 2;
    public static final int j1 = 21;
    /**
     * j2 … p2 = 0 … 6 cover the seven ids of i2.
     */
    public static final int j2 = 0;
    public static final int j5 = 4;
    /**
     * j6 … p6 = 0 … 6 cover the seven ids of i6.
     */
    public static final int j6 = 0;
    public static final int j7 = 14;
    public static final int j8 = 1;
    public static final int j9 = 5;
    public static final int jb = 12;
    public static final int jc = 47;
    public static final int k0 = 3;
    /**
     * k1 = 23 follows j1 = 21. N0 has 24 ids, so 22 is the one position of N0 this run leaves
     * unnamed.
     */
    public static final int k1 = 23;
    public static final int k2 = 1;
    public static final int k5 = 5;
    public static final int k6 = 1;
    public static final int k7 = 15;
    public static final int k9 = 6;
    public static final int kb = 14;
    public static final int kc = 48;
    /**
     * l … t = 0 … 8 are nine values, the length of k. For example, t = 8 is the last position of
     * k.
     */
    public static final int l = 0;
    public static final int l0 = 4;
    public static final int l2 = 2;
    /**
     * g5 … k5 = 1 … 5 and l5 … o5 = 7 … 10. f5 holds 11 ids, so positions 0 and 6 have no constant
     * in this run.
     */
    public static final int l5 = 7;
    public static final int l6 = 2;
    public static final int l9 = 9;
    public static final int lc = 49;
    public static final int m = 1;
    public static final int m0 = 5;
    public static final int m2 = 3;
    public static final int m5 = 8;
    public static final int m6 = 3;
    /**
     * m7 … r7 = 0 … 5 reach six of l7's eight positions, leaving 6 and 7 unnamed.
     */
    public static final int m7 = 0;
    /**
     * m8 = 0 is the only constant after l8, which holds twelve ids.
     */
    public static final int m8 = 0;
    public static final int m9 = 10;
    /**
     * mb = 0 is the only constant after lb, a one-id array.
     */
    public static final int mb = 0;
    public static final int mc = 50;
    public static final int n = 2;
    public static final int n0 = 6;
    public static final int n2 = 4;
    public static final int n5 = 9;
    public static final int n6 = 4;
    public static final int n7 = 1;
    public static final int nc = 51;
    public static final int o = 3;
    public static final int o0 = 7;
    /**
     * o1 = 3 stands alone between the arrays n1 and p1. n1 holds 13 ids, so 3 is in range for it.
     */
    public static final int o1 = 3;
    public static final int o2 = 5;
    public static final int o5 = 10;
    public static final int o6 = 5;
    public static final int o7 = 2;
    /**
     * o8 = 0 follows n8, which holds a single id.
     */
    public static final int o8 = 0;
    /**
     * o9 … s9 = 2 … 6 are the only constants after n9, which holds eight ids.
     */
    public static final int o9 = 2;
    public static final int ob = 0;
    public static final int oc = 52;
    public static final int p = 4;
    public static final int p0 = 8;
    public static final int p2 = 6;
    /**
     * p3 = 0, then q3 … u3 = 2 … 6. o3 holds seven ids, so position 1 is left without a constant.
     */
    public static final int p3 = 0;
    public static final int p6 = 6;
    public static final int p7 = 3;
    public static final int p9 = 3;
    public static final int pb = 1;
    public static final int pc = 53;
    public static final int q = 5;
    public static final int q0 = 9;
    /**
     * q1 = 0 is the only constant after p1, which holds eleven ids.
     */
    public static final int q1 = 0;
    public static final int q3 = 2;
    /**
     * q5 … z5 = 0 … 9 give one value per id in the ten-entry p5.
     */
    public static final int q5 = 0;
    public static final int q7 = 4;
    /**
     * q8 = 0 follows p8, which holds a single id.
     */
    public static final int q8 = 0;
    public static final int q9 = 4;
    /**
     * qa = 0 follows pa, a one-id array.
     */
    public static final int qa = 0;
    public static final int qb = 2;
    public static final int qc = 54;
    public static final int r = 6;
    /**
     * r2, s2 and t2 are 0 to 2 for the three ids of q2.
     */
    public static final int r2 = 0;
    public static final int r3 = 3;
    /**
     * r4, s4 and t4 are 0 to 2 for the three ids of q4.
     */
    public static final int r4 = 0;
    public static final int r5 = 1;
    /**
     * r6, s6 and t6 are 0 to 2 for the three ids of q6.
     */
    public static final int r6 = 0;
    public static final int r7 = 5;
    public static final int r9 = 5;
    public static final int rb = 3;
    public static final int rc = 55;
    public static final int s = 7;
    public static final int s0 = 0;
    public static final int s2 = 1;
    public static final int s3 = 4;
    public static final int s4 = 1;
    public static final int s5 = 2;
    public static final int s6 = 1;
    public static final int s8 = 0;
    public static final int s9 = 6;
    /**
     * sa, ta and ua are 0 to 2 for the three ids of ra.
     */
    public static final int sa = 0;
    public static final int sb = 4;
    public static final int sc = 56;
    public static final int t = 8;
    public static final int t0 = 1;
    public static final int t1 = 0;
    public static final int t2 = 2;
    public static final int t3 = 5;
    public static final int t4 = 2;
    public static final int t5 = 3;
    public static final int t6 = 2;
    public static final int t7 = 1;
    public static final int t8 = 1;
    public static final int ta = 1;
    public static final int tb = 5;
    public static final int tc = 57;
    public static final int u0 = 2;
    public static final int u1 = 1;
    public static final int u3 = 6;
    public static final int u5 = 4;
    public static final int u7 = 2;
    public static final int u8 = 2;
    public static final int u9 = 0;
    public static final int ua = 2;
    public static final int ub = 6;
    public static final int uc = 58;
    public static final int v0 = 3;
    public static final int v1 = 2;
    /**
     * v2 and w2 are 0 and 1 for the two ids of u2.
     */
    public static final int v2 = 0;
    public static final int v5 = 5;
    /**
     * v6, w6 and x6 are 0 to 2 for the three ids of u6.
     */
    public static final int v6 = 0;
    public static final int v7 = 3;
    public static final int v8 = 3;
    public static final int v9 = 2;
    public static final int vb = 7;
    public static final int vc = 59;
    /**
     * w, x and y are 0 to 2, one per id in v.
     */
    public static final int w = 0;
    public static final int w0 = 4;
    public static final int w1 = 3;
    public static final int w2 = 1;
    /**
     * w3 and x3 are 0 and 1 for the two ids of v3.
     */
    public static final int w3 = 0;
    public static final int w5 = 6;
    public static final int w6 = 1;
    public static final int w7 = 4;
    public static final int w8 = 4;
    public static final int w9 = 3;
    public static final int wa = 0;
    public static final int wb = 8;
    public static final int wc = 60;
    public static final int x = 1;
    public static final int x0 = 5;
    public static final int x1 = 4;
    public static final int x3 = 1;
    public static final int x5 = 7;
    public static final int x6 = 2;
    public static final int x7 = 5;
    public static final int x8 = 5;
    public static final int x9 = 4;
    public static final int xa = 1;
    public static final int xb = 9;
    public static final int xc = 61;
    public static final int y = 2;
    public static final int y0 = 6;
    public static final int y1 = 5;
    public static final int y2 = 0;
    public static final int y4 = 0;
    public static final int y5 = 8;
    public static final int y7 = 6;
    public static final int y8 = 6;
    public static final int y9 = 5;
    public static final int ya = 2;
    public static final int yb = 10;
    /**
     * yc = 64 follows xc = 61, so positions 62 and 63 of nb have no constant. The letters do not
     * map to consecutive positions, so compute nothing from a name's place in the alphabet.
     */
    public static final int yc = 64;
    public static final int z0 = 7;
    public static final int z1 = 6;
    public static final int z2 = 1;
    public static final int z3 = 0;
    public static final int z4 = 1;
    public static final int z5 = 9;
    public static final int z7 = 7;
    public static final int z8 = 7;
    public static final int z9 = 6;
    public static final int za = 3;
    public static final int zb = 11;
    public static final int zc = 65;
    /**
     * Fields declared final still hold mutable arrays: any class can overwrite an element, and
     * every reader of the field sees the change, so treat them as read-only. a lists 29 ids in
     * ascending order. The array b comes next by name, so no index constants follow a.
     */
    public static final int[] a = {
            2130968647, 2130968654, 2130968655, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897,
            2130968898, 2130968939, 2130968958, 2130968959, 2130968991, 2130969109, 2130969117, 2130969123,
            2130969124, 2130969128, 2130969147, 2130969170, 2130969295, 2130969426, 2130969476, 2130969483,
            2130969484, 2130969656, 2130969660, 2130969796, 2130969810
    };
    /**
     * One id. The same value is the first entry of k3, p4 and s7.
     */
    public static final int[] b = {
            16842931
    };
    /**
     * One id, which also opens n1 and appears in f3, g3, i3, nb and Nc.
     */
    public static final int[] c = {
            16843071
    };
    /**
     * Empty, with length 0, so any index into it throws ArrayIndexOutOfBoundsException and a loop
     * over it runs zero times.
     */
    public static final int[] d = {
    };
    /**
     * Six ascending ids. Five of them (2130968647, 2130968654, 2130969109, 2130969660, 2130969810)
     * are also in a, and 2130968808 is the only one a lacks.
     */
    public static final int[] e = {
            2130968647, 2130968654, 2130968808, 2130969109, 2130969660, 2130969810
    };
    /**
     * Two ids. The array g is the next name, so no constants follow f.
     */
    public static final int[] f = {
            2130969018, 2130969154
    };
    /**
     * Eight ascending ids. The first, 16842994, also appears in ra and dd.
     */
    public static final int[] g = {
            16842994, 2130968722, 2130968725, 2130969284, 2130969285, 2130969422, 2130969600, 2130969608
    };
    /**
     * Holds the same six values as la, but the two are separate array objects, so writing an
     * element of one leaves the other unchanged.
     */
    public static final int[] h = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * Two ids. The second, 16843161, is also the whole of ma and the first entry of j.
     */
    public static final int[] i = {
            16842960, 16843161
    };
    /**
     * Four ascending ids, beginning with the one that i ends with.
     */
    public static final int[] j = {
            16843161, 16843849, 16843850, 16843851
    };
    /**
     * Nine ascending ids at positions 0 to 8, matched one for one by l … t. Because the ids
     * ascend, Arrays.binarySearch finds an id's position. For example, 2130968991 sits at position
     * 3, the value of o.
     */
    public static final int[] k = {
            16842964, 16843919, 16844096, 2130968991, 2130969019, 2130969273, 2130969274, 2130969275,
            2130969646
    };
    /**
     * Four ascending ids. v is the next name, so no constants follow u.
     */
    public static final int[] u = {
            2130969637, 2130969638, 2130969642, 2130969643
    };
    /**
     * Three ids at positions 0 to 2. For example, v[y] with y = 2 is 2130969271.
     */
    public static final int[] v = {
            2130969269, 2130969270, 2130969271
    };
    /**
     * Empty like d, so even index 0 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] z = {
    };
    /**
     * Four ids. A through F are consecutive array names, so A … E have no constants after them.
     */
    public static final int[] A = {
            16843033, 2130969626, 2130969793, 2130969794
    };
    public static final int[] B = {
            16843074, 2130969787, 2130969788, 2130969789
    };
    /**
     * Seven ascending ids. Its first, 16842804, also opens D, s1, r8, F8, Ic, Nc and u6.
     */
    public static final int[] C = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * 22 ids. Its last four (2130969087, 2130969096, 2130969702, 2130969757) are also the last
     * four of Xa.
     */
    public static final int[] D = {
            16842804, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 2130968971, 2130968972,
            2130968973, 2130968974, 2130968976, 2130968977, 2130968978, 2130968979, 2130968995, 2130969051,
            2130969087, 2130969096, 2130969198, 2130969277, 2130969702, 2130969757
    };
    /**
     * 127 ids at positions 0 to 126, more than any other array here. F comes next by name, so no
     * run of constants follows E.
     */
    public static final int[] E = {
            16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
            2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
            2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
            2130968609, 2130968610, 2130968615, 2130968617, 2130968618, 2130968619, 2130968620, 2130968638,
            2130968695, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968727, 2130968728,
            2130968755, 2130968766, 2130968821, 2130968822, 2130968823, 2130968825, 2130968826, 2130968827,
            2130968828, 2130968853, 2130968855, 2130968877, 2130968908, 2130968955, 2130968956, 2130968957,
            2130968961, 2130968966, 2130968984, 2130968985, 2130968988, 2130968989, 2130968990, 2130969123,
            2130969141, 2130969280, 2130969281, 2130969282, 2130969283, 2130969286, 2130969287, 2130969288,
            2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969453, 2130969454,
            2130969455, 2130969475, 2130969477, 2130969522, 2130969524, 2130969525, 2130969526, 2130969572,
            2130969573, 2130969574, 2130969575, 2130969618, 2130969619, 2130969667, 2130969725, 2130969727,
            2130969728, 2130969729, 2130969731, 2130969732, 2130969733, 2130969734, 2130969745, 2130969746,
            2130969813, 2130969814, 2130969816, 2130969817, 2130969855, 2130969878, 2130969879, 2130969880,
            2130969881, 2130969882, 2130969883, 2130969884, 2130969885, 2130969886, 2130969887
    };
    /**
     * 27 ids at positions 0 to 26, with one constant each from G … Z and a0 … g0. For example,
     * F[M] with M = 6 is 2130968662.
     */
    public static final int[] F = {
            2130968636, 2130968648, 2130968658, 2130968659, 2130968660, 2130968661, 2130968662, 2130968664,
            2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672,
            2130968673, 2130968674, 2130969125, 2130969126, 2130969197, 2130969353, 2130969357, 2130969432,
            2130969434, 2130969853, 2130969854
    };
    /**
     * Ten ids. Position 0, holding 16843065, has no constant in the run that follows, which starts
     * at i0 = 1.
     */
    public static final int[] h0 = {
            16843065, 2130969114, 2130969148, 2130969153, 2130969366, 2130969592, 2130969594, 2130969825,
            2130969828, 2130969835
    };
    /**
     * Seventeen ids, each position named by s0 … I0. For example, r0[A0] with A0 = 8 is
     * 2130969042.
     */
    public static final int[] r0 = {
            2130968616, 2130968656, 2130968991, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041,
            2130969042, 2130969043, 2130969118, 2130969362, 2130969425, 2130969445, 2130969447, 2130969448,
            2130969536
    };
    /**
     * Five ids, of which only positions 0 to 2 are named, by K0, L0 and M0.
     */
    public static final int[] J0 = {
            16843072, 2130968883, 2130969164, 2130969579, 2130969587
    };
    /**
     * 24 ids. O0 … k1 name every position except 22, which holds 2130969587. For example, Z0 = 11
     * picks 2130968689 and k1 = 23 picks the last id, 2130969591.
     */
    public static final int[] N0 = {
            16843039, 16843040, 16843840, 2130968656, 2130968681, 2130968682, 2130968683, 2130968684,
            2130968685, 2130968687, 2130968688, 2130968689, 2130968690, 2130969103, 2130969300, 2130969301,
            2130969302, 2130969445, 2130969447, 2130969448, 2130969452, 2130969579, 2130969587, 2130969591
    };
    /**
     * One id. m1 and n1 come next by name, so no constants follow it.
     */
    public static final int[] l1 = {
            2130968621
    };
    /**
     * Two ids with no constants following.
     */
    public static final int[] m1 = {
            2130969521, 2130969590
    };
    /**
     * 13 ids. The lone constant o1 = 3 falls on 2130968732.
     */
    public static final int[] n1 = {
            16843071, 16843072, 2130968731, 2130968732, 2130968733, 2130968735, 2130968736, 2130968737,
            2130968899, 2130968900, 2130968902, 2130968903, 2130968905
    };
    /**
     * Eleven ids whose values rise by one each step from 2130968739 to 2130968749. Only position 0
     * is named, by q1.
     */
    public static final int[] p1 = {
            2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746,
            2130968747, 2130968748, 2130968749
    };
    /**
     * Four ids. s1 is the next name, so no constants follow.
     */
    public static final int[] r1 = {
            16843016, 2130968752, 2130968753, 2130968754
    };
    /**
     * 42 ids. The run t1 … h2 names every position except 38, which holds 2130969587. For example,
     * t1 = 0 is 16842804 and h2 = 41 is 2130969762.
     */
    public static final int[] s1 = {
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968758, 2130968759,
            2130968763, 2130968764, 2130968767, 2130968768, 2130968769, 2130968771, 2130968772, 2130968773,
            2130968774, 2130968775, 2130968776, 2130968777, 2130968782, 2130968783, 2130968784, 2130968786,
            2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130969007,
            2130969115, 2130969129, 2130969133, 2130969538, 2130969579, 2130969587, 2130969597, 2130969747,
            2130969762
    };
    /**
     * Seven ids, named 0 to 6 by j2 … p2.
     */
    public static final int[] i2 = {
            2130968757, 2130968778, 2130968779, 2130968780, 2130969576, 2130969609, 2130969610
    };
    /**
     * q2[t2] with t2 = 2 is 2130969152, the last of its three ids.
     */
    public static final int[] q2 = {
            2130969149, 2130969151, 2130969152
    };
    /**
     * Two ids. u2[w2], with w2 = 1, is 2130968800.
     */
    public static final int[] u2 = {
            2130968797, 2130968800
    };
    /**
     * Three ids. The middle one, 2130969331, is also the whole of f8.
     */
    public static final int[] x2 = {
            2130968798, 2130969331, 2130969577
    };
    /**
     * 24 ids indexed one for one by C2 … Z2. For example, L2 = 9 picks 2130969026.
     */
    public static final int[] B2 = {
            2130968812, 2130968813, 2130968814, 2130968906, 2130969021, 2130969022, 2130969023, 2130969024,
            2130969025, 2130969026, 2130969027, 2130969028, 2130969036, 2130969098, 2130969356, 2130969566,
            2130969568, 2130969647, 2130969796, 2130969798, 2130969799, 2130969806, 2130969809, 2130969812
    };
    /**
     * Two consecutive ids, named by b3 and c3.
     */
    public static final int[] a3 = {
            2130969207, 2130969208
    };
    /**
     * Five ids with no constants after them, since e3 comes next by name.
     */
    public static final int[] d3 = {
            16843173, 16843551, 16844359, 2130968622, 2130969193
    };
    /**
     * Four ids. Its first two and 2130968729 also appear in L5.
     */
    public static final int[] e3 = {
            16843015, 2130968719, 2130968729, 2130968730
    };
    /**
     * 124 ids. Its first nine match the first nine of i3, and g3 follows by name, so no constants
     * name any position here.
     */
    public static final int[] f3 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968625, 2130968628,
            2130968676, 2130968677, 2130968678, 2130968751, 2130968888, 2130968889, 2130968970, 2130969067,
            2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075,
            2130969076, 2130969077, 2130969078, 2130969079, 2130969081, 2130969082, 2130969083, 2130969084,
            2130969085, 2130969105, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214,
            2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222,
            2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230,
            2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238,
            2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246,
            2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254,
            2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263,
            2130969264, 2130969267, 2130969272, 2130969416, 2130969417, 2130969461, 2130969468, 2130969473,
            2130969516, 2130969517, 2130969518, 2130969838, 2130969840, 2130969842, 2130969860
    };
    /**
     * 115 ascending ids. h3 is the next name, so no constants follow.
     */
    public static final int[] g3 = {
            16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968676, 2130968677, 2130968678,
            2130968751, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968885, 2130968888,
            2130968889, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073,
            2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969081, 2130969082,
            2130969083, 2130969084, 2130969085, 2130969105, 2130969201, 2130969209, 2130969210, 2130969211,
            2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219,
            2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227,
            2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235,
            2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243,
            2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251,
            2130969252, 2130969253, 2130969254, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260,
            2130969261, 2130969262, 2130969263, 2130969264, 2130969267, 2130969268, 2130969272
    };
    /**
     * Two ids. i3 follows by name, so none are named.
     */
    public static final int[] h3 = {
            2130968891, 2130969472
    };
    /**
     * 122 ids with no constants after them. It lacks some ids of f3, such as 2130969227 and
     * 2130969250, and adds 16843189 and 16843190.
     */
    public static final int[] i3 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968625, 2130968628, 2130968676, 2130968677, 2130968678, 2130968751, 2130968884, 2130968888,
            2130968889, 2130968954, 2130968970, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071,
            2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079,
            2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969105, 2130969209, 2130969210,
            2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218,
            2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226,
            2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235,
            2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243,
            2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969251, 2130969252,
            2130969253, 2130969254, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261,
            2130969262, 2130969263, 2130969264, 2130969267, 2130969272, 2130969416, 2130969417, 2130969461,
            2130969468, 2130969473, 2130969518, 2130969840, 2130969842
    };
    /**
     * Two ids. k3 follows by name.
     */
    public static final int[] j3 = {
            2130969192, 2130969645
    };
    /**
     * Seven ids with no constants after them.
     */
    public static final int[] k3 = {
            16842931, 2130969204, 2130969205, 2130969206, 2130969255, 2130969265, 2130969266
    };
    public static final int[] l3 = {
            2130968635, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968940,
            2130968941, 2130968942, 2130969364
    };
    /**
     * Eight ids, none named by a constant.
     */
    public static final int[] m3 = {
            2130968633, 2130968634, 2130968675, 2130968820, 2130968975, 2130969102, 2130969617, 2130969768
    };
    /**
     * One id, 2130968991, which also appears in a, k, r0, o3, y3, F4, U6, s7, r8 and Y9.
     */
    public static final int[] n3 = {
            2130968991
    };
    /**
     * Seven ids. p3 names position 0 and q3 … u3 name positions 2 to 6, so o3[1], 2130968991, has
     * no name.
     */
    public static final int[] o3 = {
            2130968811, 2130968991, 2130969029, 2130969030, 2130969115, 2130969597, 2130969601
    };
    /**
     * Two ids, named by w3 and x3.
     */
    public static final int[] v3 = {
            2130968679, 2130968680
    };
    /**
     * 17 ids. Positions 13 and 14, holding 2130969579 and 2130969587, have no constant.
     */
    public static final int[] y3 = {
            16842766, 2130968656, 2130968657, 2130968694, 2130968991, 2130969007, 2130969044, 2130969045,
            2130969115, 2130969127, 2130969355, 2130969482, 2130969538, 2130969579, 2130969587, 2130969597,
            2130969849
    };
    /**
     * One id, equal to the first id of v3. P3 = 0 is the only index in range.
     */
    public static final int[] O3 = {
            2130968679
    };
    public static final int[] Q3 = {
            2130969181, 2130969278
    };
    /**
     * Seven ids climbing by one from 2130969088 to 2130969094. U3 follows by name, so none are
     * named.
     */
    public static final int[] T3 = {
            2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094
    };
    /**
     * Ten ids. V3 follows by name.
     */
    public static final int[] U3 = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969086, 2130969095, 2130969096, 2130969097,
            2130969847
    };
    /**
     * Three ids. For example, V3[Y3] with Y3 = 2 is 2130969100.
     */
    public static final int[] V3 = {
            16843017, 16843264, 2130969100
    };
    /**
     * Three ids. a4 repeats its first and last and drops 16842960.
     */
    public static final int[] Z3 = {
            16842755, 16842960, 16842961
    };
    public static final int[] a4 = {
            16842755, 16842961
    };
    /**
     * Twelve ascending ids. c4 follows by name.
     */
    public static final int[] b4 = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
    };
    public static final int[] c4 = {
            16843173, 16844052
    };
    /**
     * Fourteen ids. e4 follows by name, so none of them is named.
     */
    public static final int[] d4 = {
            2130968624, 2130968691, 2130968713, 2130968907, 2130968928, 2130969142, 2130969143, 2130969144,
            2130969145, 2130969443, 2130969540, 2130969541, 2130969542, 2130969871
    };
    /**
     * Eight ids. Only positions 3 to 5 (2130969445, 2130969447, 2130969448) carry constants.
     */
    public static final int[] e4 = {
            2130969300, 2130969301, 2130969302, 2130969445, 2130969447, 2130969448, 2130969450, 2130969452
    };
    /**
     * 19 ids. j4 follows by name.
     */
    public static final int[] i4 = {
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968932, 2130969101, 2130969416, 2130969418, 2130969838, 2130969840,
            2130969842
    };
    /**
     * 21 ids. The first 16 equal the first 16 of l4, and j4 ends with 2130969873 … 2130969877
     * where l4 ends with 2130969872 … 2130969876.
     */
    public static final int[] j4 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968932, 2130969101, 2130969416, 2130969418, 2130969840, 2130969842, 2130969873,
            2130969874, 2130969875, 2130969876, 2130969877
    };
    public static final int[] k4 = {
            2130968932, 2130968970, 2130969101, 2130969190, 2130969418, 2130969461, 2130969463, 2130969464,
            2130969465, 2130969466, 2130969611, 2130969840
    };
    public static final int[] l4 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968932, 2130969101, 2130969416, 2130969418, 2130969840, 2130969842, 2130969872,
            2130969873, 2130969874, 2130969875, 2130969876
    };
    public static final int[] m4 = {
            2130969101, 2130969418, 2130969419, 2130969420, 2130969435, 2130969437, 2130969438, 2130969844,
            2130969845, 2130969846, 2130969857, 2130969858, 2130969859
    };
    public static final int[] n4 = {
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968676, 2130968677, 2130968678, 2130968751, 2130968888, 2130968889, 2130969105, 2130969209,
            2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217,
            2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225,
            2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233,
            2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241,
            2130969242, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250,
            2130969251, 2130969252, 2130969253, 2130969254, 2130969256, 2130969257, 2130969258, 2130969259,
            2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969267, 2130969272, 2130969354,
            2130969359, 2130969365, 2130969369
    };
    /**
     * Nine ids. p4 follows by name.
     */
    public static final int[] o4 = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968959, 2130968964, 2130969360, 2130969595
    };
    public static final int[] p4 = {
            16842931, 16842996, 16842997, 16843137
    };
    /**
     * Three ids. q4[t4] with t4 = 2 is 2130969834, which is also the last id of t9.
     */
    public static final int[] q4 = {
            2130969146, 2130969150, 2130969834
    };
    public static final int[] u4 = {
            16843436, 16843437
    };
    public static final int[] v4 = {
            2130968649, 2130968650, 2130968651, 2130968652, 2130968656
    };
    /**
     * Six ids climbing by one from 2130969303 to 2130969308, with no constants following.
     */
    public static final int[] w4 = {
            2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308
    };
    /**
     * Seven ids indexed by y4 … E4. For example, B4 = 3 gives 2130969604.
     */
    public static final int[] x4 = {
            16843296, 16843916, 2130968983, 2130969604, 2130969605, 2130969606, 2130969607
    };
    /**
     * 22 ids. G4 … Z4 leave positions 17 and 18 unnamed; they hold 2130969579 and 2130969587.
     */
    public static final int[] F4 = {
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968656, 2130968657, 2130968916,
            2130968991, 2130969128, 2130969130, 2130969131, 2130969132, 2130969134, 2130969135, 2130969538,
            2130969579, 2130969587, 2130969648, 2130969649, 2130969811
    };
    public static final int[] a5 = {
            16842766, 2130968756, 2130969576, 2130969610
    };
    /**
     * Eleven ids. The unnamed positions 0 and 6 hold 16843277 and 2130969431.
     */
    public static final int[] f5 = {
            16843277, 2130968656, 2130968943, 2130968944, 2130968945, 2130968946, 2130969431, 2130969523,
            2130969888, 2130969889, 2130969890
    };
    /**
     * Ten ids named one for one by q5 … z5. For example, u5 = 4 gives 2130969162.
     */
    public static final int[] p5 = {
            16843191, 16843192, 16843193, 16843194, 2130969162, 2130969174, 2130969175, 2130969182,
            2130969183, 2130969188
    };
    /**
     * 13 ids. Positions 8 to 10, holding 2130969579, 2130969587 and 2130969639, have no constant.
     */
    public static final int[] A5 = {
            16843237, 2130968734, 2130968758, 2130968760, 2130968761, 2130968762, 2130968763, 2130969538,
            2130969579, 2130969587, 2130969639, 2130969648, 2130969649
    };
    /**
     * Eleven ids. Position 5, holding 2130968729, is the one without a constant.
     */
    public static final int[] L5 = {
            16843015, 2130968719, 2130968721, 2130968723, 2130968724, 2130968729, 2130968750, 2130968765,
            2130969008, 2130969015, 2130969851
    };
    /**
     * Two ids. X5 follows by name.
     */
    public static final int[] W5 = {
            2130969640, 2130969641
    };
    /**
     * Five ids. Y5 … b6 name positions 0 to 3, so the last, 2130969199, has none.
     */
    public static final int[] X5 = {
            2130968960, 2130968962, 2130968963, 2130968965, 2130969199
    };
    /**
     * Two ids. The second, 2130969851, is the whole of pa and the last id of L5.
     */
    public static final int[] c6 = {
            2130968729, 2130969851
    };
    /**
     * Two ids, named by g6 and h6. They also sit side by side in s1, N0, y3, F4, A5, l7, s7, d9,
     * n9, Y9 and nb.
     */
    public static final int[] f6 = {
            2130969579, 2130969587
    };
    /**
     * Seven ids: four climbing by one from 2130969772, then three climbing by one from 2130969829.
     */
    public static final int[] i6 = {
            2130969772, 2130969773, 2130969774, 2130969775, 2130969829, 2130969830, 2130969831
    };
    /**
     * Three ids. u6 differs from q6 only in its first element.
     */
    public static final int[] q6 = {
            16843958, 16844159, 2130969277
    };
    public static final int[] u6 = {
            16842804, 16844159, 2130969277
    };
    /**
     * Three ids. z6 follows by name.
     */
    public static final int[] y6 = {
            2130968656, 2130968799, 2130969191
    };
    /**
     * Five ids. z6[E6], with E6 = 4, is its last id, 2130969797.
     */
    public static final int[] z6 = {
            2130969296, 2130969298, 2130969425, 2130969657, 2130969797
    };
    /**
     * Six ids. G6 follows by name.
     */
    public static final int[] F6 = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    /**
     * 23 ids, none named by a constant, since H6 follows by name.
     */
    public static final int[] G6 = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968623, 2130968892,
            2130969134, 2130969135, 2130969433, 2130969593, 2130969819
    };
    public static final int[] H6 = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969481, 2130969650
    };
    /**
     * Six ids climbing by one from 2130969370 to 2130969375.
     */
    public static final int[] I6 = {
            2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375
    };
    public static final int[] J6 = {
            2130968625, 2130968628, 2130968970, 2130969415, 2130969417, 2130969461, 2130969516, 2130969517,
            2130969518, 2130969840
    };
    public static final int[] K6 = {
            2130969436, 2130969439
    };
    public static final int[] L6 = {
            2130968631, 2130968929, 2130969201, 2130969376, 2130969416, 2130969598
    };
    public static final int[] M6 = {
            2130968947, 2130969202
    };
    /**
     * Three ids climbing by one, with no constants following.
     */
    public static final int[] N6 = {
            2130969699, 2130969700, 2130969701
    };
    /**
     * Five ids. O6[T6] with T6 = 4 is 2130969579.
     */
    public static final int[] O6 = {
            16843093, 16843097, 16843173, 2130969299, 2130969579
    };
    /**
     * 16 ids, each named by V6 … k7. For example, k7 = 15 gives the last id, 2130969361.
     */
    public static final int[] U6 = {
            2130968614, 2130968656, 2130968991, 2130969160, 2130969161, 2130969166, 2130969167, 2130969171,
            2130969172, 2130969173, 2130969185, 2130969186, 2130969187, 2130969188, 2130969196, 2130969361
    };
    /**
     * Eight ids. Its last two, at the unnamed positions 6 and 7, are 2130969579 and 2130969587.
     */
    public static final int[] l7 = {
            2130969108, 2130969169, 2130969363, 2130969445, 2130969450, 2130969452, 2130969579, 2130969587
    };
    /**
     * 36 ids. Position 0 and positions 29 and 30 lack a constant; 29 and 30 hold 2130969579 and
     * 2130969587.
     */
    public static final int[] s7 = {
            16842931, 16842964, 16842973, 16843039, 2130968697, 2130968962, 2130968963, 2130968981,
            2130968991, 2130969108, 2130969161, 2130969163, 2130969165, 2130969166, 2130969167, 2130969168,
            2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180,
            2130969184, 2130969186, 2130969188, 2130969189, 2130969361, 2130969579, 2130969587, 2130969651,
            2130969652, 2130969653, 2130969654, 2130969820
    };
    public static final int[] a8 = {
            2130968796, 2130969698
    };
    /**
     * 19 ids. c8 follows by name, so none are named.
     */
    public static final int[] b8 = {
            2130968637, 2130968967, 2130968968, 2130968969, 2130969276, 2130969350, 2130969358, 2130969421,
            2130969429, 2130969441, 2130969539, 2130969621, 2130969622, 2130969623, 2130969624, 2130969625,
            2130969821, 2130969822, 2130969823
    };
    public static final int[] c8 = {
            16843126, 16843465, 2130969442
    };
    public static final int[] d8 = {
            2130969636
    };
    public static final int[] e8 = {
            16842972, 16843551, 2130969243, 2130969416, 2130969860
    };
    /**
     * One id. g8 = 0 is its only index in range.
     */
    public static final int[] f8 = {
            2130969331
    };
    public static final int[] h8 = {
            2130969367, 2130969852
    };
    /**
     * Two ids. l8 follows by name.
     */
    public static final int[] k8 = {
            2130969444, 2130969451
    };
    /**
     * Twelve ids, of which only position 0, holding 16842948, has a constant (m8).
     */
    public static final int[] l8 = {
            16842948, 16842987, 16842993, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050,
            2130969203, 2130969537, 2130969616, 2130969627
    };
    public static final int[] n8 = {
            2130969155
    };
    /**
     * One id, named by q8.
     */
    public static final int[] p8 = {
            2130968686
    };
    /**
     * 13 ids, each named by s8 … E8. For example, D8 = 11 gives 2130969649.
     */
    public static final int[] r8 = {
            16842804, 16843087, 16843088, 2130968656, 2130968948, 2130968950, 2130968991, 2130969099,
            2130969116, 2130969425, 2130969648, 2130969649, 2130969795
    };
    /**
     * 29 ids, twelve of them named by G8 … R8. For example, R8 = 27 gives 2130969850.
     */
    public static final int[] F8 = {
            16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968626, 2130968627,
            2130968639, 2130968646, 2130968656, 2130968801, 2130968882, 2130968949, 2130969104, 2130969108,
            2130969116, 2130969136, 2130969200, 2130969519, 2130969520, 2130969569, 2130969570, 2130969571,
            2130969655, 2130969664, 2130969850, 2130969861
    };
    /**
     * Ten ids, each named by T8 … c9.
     */
    public static final int[] S8 = {
            2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968917, 2130968918, 2130968919,
            2130968920, 2130968921
    };
    /**
     * Eleven ids. Positions 7 and 8, holding 2130969579 and 2130969587, have no constant.
     */
    public static final int[] d9 = {
            2130968899, 2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130969579,
            2130969587, 2130969648, 2130969649
    };
    /**
     * Eight ids. o9 … s9 name positions 2 to 6, leaving 0, 1 and 7 (16843039, 16843040,
     * 2130969587) unnamed.
     */
    public static final int[] n9 = {
            16843039, 16843040, 16843840, 2130968656, 2130968681, 2130968910, 2130969579, 2130969587
    };
    /**
     * 30 ids. Position 1, holding 16842788, is the only one with no constant.
     */
    public static final int[] t9 = {
            16842766, 16842788, 16843078, 16843486, 16843487, 2130969106, 2130969107, 2130969194, 2130969195,
            2130969368, 2130969769, 2130969770, 2130969771, 2130969776, 2130969777, 2130969778, 2130969782,
            2130969783, 2130969784, 2130969785, 2130969786, 2130969790, 2130969791, 2130969792, 2130969825,
            2130969826, 2130969827, 2130969832, 2130969833, 2130969834
    };
    /**
     * Three ids climbing by one. Y9 follows by name.
     */
    public static final int[] X9 = {
            2130969613, 2130969614, 2130969615
    };
    /**
     * Ten ids, named by Z9 and aa … ia.
     */
    public static final int[] Y9 = {
            16843039, 2130968612, 2130968629, 2130968653, 2130968656, 2130968657, 2130968991, 2130969351,
            2130969579, 2130969587
    };
    /**
     * Five ids. ka follows by name.
     */
    public static final int[] ja = {
            16842930, 16843126, 16843131, 16843362, 2130969476
    };
    public static final int[] ka = {
            16842960, 2130968890
    };
    /**
     * Equal in content to h. Compare the two with Arrays.equals, since la == h is false for two
     * separately created arrays.
     */
    public static final int[] la = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * One id, also the second id of i.
     */
    public static final int[] ma = {
            16843161
    };
    public static final int[] na = {
            2130968951
    };
    /**
     * 14 ids. pa follows by name.
     */
    public static final int[] oa = {
            16843044, 16843045, 16843074, 2130969599, 2130969620, 2130969665, 2130969666, 2130969668,
            2130969779, 2130969780, 2130969781, 2130969824, 2130969836, 2130969837
    };
    /**
     * One id, named by qa = 0.
     */
    public static final int[] pa = {
            2130969851
    };
    /**
     * Three ids, named by sa, ta and ua.
     */
    public static final int[] ra = {
            16842754, 16842994, 16843087
    };
    /**
     * 27 ids, each named by wa … Wa. For example, Aa = 4 gives 2130969673.
     */
    public static final int[] va = {
            2130969669, 2130969670, 2130969671, 2130969672, 2130969673, 2130969674, 2130969675, 2130969676,
            2130969677, 2130969678, 2130969679, 2130969680, 2130969681, 2130969682, 2130969683, 2130969684,
            2130969685, 2130969686, 2130969687, 2130969688, 2130969689, 2130969690, 2130969692, 2130969693,
            2130969695, 2130969696, 2130969697
    };
    /**
     * 16 ids. Positions 11, 13 and 15 hold 16844165, 2130969096 and 2130969757 and have no
     * constant.
     */
    public static final int[] Xa = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969087, 2130969096, 2130969702, 2130969757
    };
    /**
     * One id, named by mb.
     */
    public static final int[] lb = {
            2130969752
    };
    /**
     * 74 ids. ob … Hc name every position except 62 and 63, which hold 2130969579 and 2130969587.
     */
    public static final int[] nb = {
            16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968702, 2130968703,
            2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711,
            2130968712, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968930,
            2130968931, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003,
            2130969004, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969016,
            2130969017, 2130969020, 2130969110, 2130969111, 2130969112, 2130969113, 2130969119, 2130969120,
            2130969121, 2130969122, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969469,
            2130969470, 2130969471, 2130969478, 2130969479, 2130969480, 2130969579, 2130969587, 2130969629,
            2130969630, 2130969631, 2130969632, 2130969633, 2130969634, 2130969635, 2130969661, 2130969662,
            2130969663
    };
    /**
     * Three ids whose first equals the first id of C. Jc … Lc name them.
     */
    public static final int[] Ic = {
            16842804, 2130969005, 2130969006
    };
    /**
     * 30 ids. Nc follows by name, so no constants name them.
     */
    public static final int[] Mc = {
            16842927, 16843072, 2130968720, 2130968809, 2130968810, 2130968893, 2130968894, 2130968895,
            2130968896, 2130968897, 2130968898, 2130969295, 2130969297, 2130969352, 2130969361, 2130969423,
            2130969424, 2130969476, 2130969656, 2130969658, 2130969659, 2130969796, 2130969800, 2130969801,
            2130969802, 2130969803, 2130969804, 2130969805, 2130969807, 2130969808
    };
    /**
     * Nine ids, each named by Oc … Wc. For example, Wc = 8 gives 2130969596.
     */
    public static final int[] Nc = {
            16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968656, 2130969596
    };
    /**
     * Twelve ids. From Xc to the end of the name order every field is an array, so none of these
     * seven arrays has a run of constants after it.
     */
    public static final int[] Xc = {
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130969838
    };
    public static final int[] Yc = {
            16842960, 2130968645, 2130968886, 2130968887, 2130968986, 2130969202, 2130969413, 2130969461,
            2130969628, 2130969839, 2130969841
    };
    /**
     * Five ids. The first equals the second id of ka.
     */
    public static final int[] Zc = {
            2130968890, 2130969532, 2130969533, 2130969534, 2130969535
    };
    public static final int[] ad = {
            16842752, 16842970, 2130969446, 2130969449, 2130969767
    };
    public static final int[] bd = {
            16842964, 2130968656, 2130968657
    };
    /**
     * One id, 16842948, which is also the first id of f3, g3, i3, l8 and n4.
     */
    public static final int[] cd = {
            16842948
    };
    /**
     * Three ids. 16842994 also appears in g and ra.
     */
    public static final int[] dd = {
            16842960, 16842994, 16842995
    };
}
