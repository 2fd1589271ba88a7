package model;

/** A department; the production screen keeps a list of them. */
public class PhongBan {
}
