package kacang.services;

/**
 * Stand-in for EKP's Kacang service type: what the application configuration installs as a service.
 */
public interface Service {
}
