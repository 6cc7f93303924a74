-- Stand-in for the EKP database: the security and org-chart tables that the stand-ins query, with
-- a small sample. Passwords are held as kacang.util.Encryption gives them (MD5 hex).
DROP TABLE IF EXISTS security_user, security_group, security_user_group, security_group_permission,
    org_chart_setup, org_chart_dept_country, org_chart_hierachy, org_chart_subordinates;

CREATE TABLE security_user (id VARCHAR(64) PRIMARY KEY, username VARCHAR(64) NOT NULL UNIQUE,
    password VARCHAR(64), firstName VARCHAR(64), lastName VARCHAR(64), email1 VARCHAR(128), active BOOLEAN);
CREATE TABLE security_group (id VARCHAR(64) PRIMARY KEY, groupName VARCHAR(64) NOT NULL, active BOOLEAN);
CREATE TABLE security_user_group (userId VARCHAR(64), groupId VARCHAR(64), PRIMARY KEY (userId, groupId));
CREATE TABLE security_group_permission (groupId VARCHAR(64), permissionId VARCHAR(128), PRIMARY KEY (groupId, permissionId));
-- type: country (an organization), department or title (a grade)
CREATE TABLE org_chart_setup (type VARCHAR(16), code VARCHAR(64), shortDesc VARCHAR(128), active BOOLEAN,
    PRIMARY KEY (type, code));
CREATE TABLE org_chart_dept_country (deptCode VARCHAR(64), countryCode VARCHAR(64), PRIMARY KEY (deptCode, countryCode));
CREATE TABLE org_chart_hierachy (userId VARCHAR(64) PRIMARY KEY, countryCode VARCHAR(64), deptCode VARCHAR(64),
    titleCode VARCHAR(64), hod BOOLEAN);
-- id is the superior's user id
CREATE TABLE org_chart_subordinates (id VARCHAR(64), subordinatesId VARCHAR(64), PRIMARY KEY (id, subordinatesId));

INSERT INTO security_user VALUES
    ('u1', 'admin', MD5('admin123'), 'Amir', 'Hassan', 'admin@example.com', 1),
    ('u2', 'siti', MD5('siti123'), 'Siti', 'Rahman', 'siti@example.com', 1),
    ('u3', 'ben', MD5('ben123'), 'Ben', 'Lee', 'ben@example.com', 1),
    ('u4', 'mei', MD5('mei123'), 'Mei', 'Tan', 'mei@example.com', 1),
    ('u5', 'raj', MD5('raj123'), 'Raj', 'Kumar', 'raj@example.com', 0);
INSERT INTO security_group VALUES ('g1', 'Administrators', 1), ('g2', 'Staff', 1), ('g3', 'Archive', 0);
INSERT INTO security_user_group VALUES ('u1', 'g1'), ('u1', 'g2'), ('u2', 'g2'), ('u3', 'g2'), ('u4', 'g2'), ('u3', 'g3');
INSERT INTO security_group_permission VALUES ('g1', 'kacang.services.security.ekms.ekmsUser');

INSERT INTO org_chart_setup VALUES
    ('country', 'MY', 'Malaysia', 1), ('country', 'SG', 'Singapore', 1),
    ('department', 'FIN', 'Finance', 1), ('department', 'HR', 'Human Resources', 1), ('department', 'IT', 'Information Technology', 1),
    ('title', 'EXE', 'Executive', 1), ('title', 'MGR', 'Manager', 1);
INSERT INTO org_chart_dept_country VALUES ('FIN', 'MY'), ('HR', 'MY'), ('IT', 'SG');
INSERT INTO org_chart_hierachy VALUES
    ('u1', 'SG', 'IT', 'MGR', 1),
    ('u2', 'MY', 'FIN', 'MGR', 1),
    ('u3', 'MY', 'FIN', 'EXE', 0),
    ('u4', 'MY', 'FIN', 'EXE', 0),
    ('u5', 'MY', 'HR', 'EXE', 0);
INSERT INTO org_chart_subordinates VALUES ('u2', 'u3'), ('u2', 'u4');
