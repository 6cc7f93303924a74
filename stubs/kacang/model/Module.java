package kacang.model;

/**
 * Stand-in for EKP's Kacang module type: what the application configuration installs as a module.
 */
public interface Module {
}
