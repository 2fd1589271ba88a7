package model;

/** A workshop; the production screen keeps a list of them. */
public class PhanXuong {
}
